/*
 * Supplies the splash base class with the launch drawable to show and MainActivity as the screen
 * opened next.
 */
package com.tallavel.livewallpaper.activity;

import com.lafonapps.common.BaseSplashAdActivity;
import com.tallavel.livewallpaper.R;

public class SplashAdActivity extends BaseSplashAdActivity {
    @Override
    public int getSplashImage() {
        return R.drawable.lauch;
    }

    @Override
    public Class getTargetActivity() {
        return MainActivity.class;
    }
}
