/*
 * Stand-in for the lafonapps common ad SDK (com.lafonapps.common, not served): the splash screen.
 * It shows the app's splash image (no ad), then starts the target activity and finishes.
 */
package com.lafonapps.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

public abstract class BaseSplashAdActivity extends AppCompatActivity {

    private static final long SPLASH_MILLIS = 2000;

    private final Handler handler = new Handler();

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(BaseSplashAdActivity.this, getTargetActivity()));
            finish();
        }
    };

    public abstract int getSplashImage();

    public abstract Class getTargetActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(getSplashImage());
        setContentView(imageView);
        handler.postDelayed(next, SPLASH_MILLIS);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early does not open the target later.
        handler.removeCallbacks(next);
        super.onDestroy();
    }
}
