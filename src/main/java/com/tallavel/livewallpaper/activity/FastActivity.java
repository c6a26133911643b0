/*
 * Shows a splash screen with one of five random images and a six-second countdown, then opens
 * MainActivity. The timer's finish, the skip bar and a return from the web page all end in
 * jumpMianActivity, which stops the timer before starting MainActivity and finishing. Tapping the
 * image stops the timer and opens BaseWebViewActivity for a result with request code 1, so leaving
 * that page also moves on.
 */
package com.tallavel.livewallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallavel.livewallpaper.R;

import java.util.Random;

public class FastActivity extends Activity implements View.OnClickListener {
    ImageView ivSplash;
    private  CountDownTimer mTimer;
    TextView fbtCountDownTime;
    private static String webUrl = "https://engine.lvehaisen.com/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_ADSLOT_ID";
    private LinearLayout tiaoguoLL;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast);
        initSplashImage();
        initCountDownTimer();
    }

    private void initSplashImage() {
        fbtCountDownTime = (TextView) findViewById(R.id.count);
        ivSplash =(ImageView)findViewById(R.id.iv_splash);
        tiaoguoLL = (LinearLayout)findViewById(R.id.ll_tiaoguo);
        // The skip bar starts hidden and is made visible in loadSplashImage, which runs straight
        // after.
        tiaoguoLL.setVisibility(View.GONE);
        tiaoguoLL.setOnClickListener(this);
        ivSplash.setOnClickListener(this);
        // nextInt(5) gives 0 to 4, so every case below is reachable and imageid is never left at
        // 0.
        int count =  new Random().nextInt(5);
        int imageid = 0;
        switch (count ) {
            case 0:
                imageid = R.drawable.splash_a;
                break;
            case 1:
                imageid = R.drawable.splash_b;
                break;
            case 2:
                imageid = R.drawable.splash_c;
                break;
            case 3:
                imageid = R.drawable.splash_d;
                break;
            case 4:
                imageid = R.drawable.splash_e;
                break;
        }

        loadSplashImage(imageid);
    }

    public void loadSplashImage(int imageid ){
        Glide.with(this).load(imageid).into(ivSplash);
        tiaoguoLL.setVisibility(View.VISIBLE);
    }

    private  void initCountDownTimer(){
        // 6000 ms in total with a tick every 1000 ms; onFinish moves on if the user has not
        // already done so.
        mTimer = new CountDownTimer(6000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isFinishing()){
                    // The label shows whole seconds minus one: 3400 ms left gives remainTime 3 and
                    // the text 2, and under 1000 ms nothing is written.
                    int remainTime = (int)( millisUntilFinished/1000 );
                    if ( remainTime > 0 ){
                        fbtCountDownTime.setText("" + (remainTime - 1 ));
                    }
                }
            }

            @Override
            public void onFinish() {
                jumpMianActivity();
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so any return from the web page, including back, leads
        // to MainActivity.
        if ( requestCode == 1){
            jumpMianActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so onFinish cannot start MainActivity after this activity is gone.
        cencelCountDownTIme();
    }

    public void jumpMianActivity(){
        cencelCountDownTIme();
        Intent intent = new Intent(FastActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * May run more than once; setting mTimer to null turns later calls into no-ops.
     */
    public void cencelCountDownTIme(){
        if ( mTimer != null ){
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_splash: {
                cencelCountDownTIme();
                Intent intent1 = new Intent(FastActivity.this, BaseWebViewActivity.class);
                intent1.putExtra("webUrl", webUrl);
                intent1.putExtra("title", "领取福利");
                intent1.putExtra("sign", 2);
                startActivityForResult(intent1, 1);
                break;
            }
            case R.id.ll_tiaoguo: {
                // Disabling the skip bar keeps a quick second tap from starting MainActivity
                // twice.
                tiaoguoLL.setEnabled(false);
                jumpMianActivity();
                break;
            }
        }
    }
}
