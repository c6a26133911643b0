/*
 * Stand-in for the lafonapps common ad SDK (com.lafonapps.common, not served): the base activity
 * with its ad slots. This stand-in shows no ads; the slots the app overrides are only asked for.
 */
package com.lafonapps.common;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

public class BaseActivity extends AppCompatActivity {

    public ViewGroup getBannerView() {
        return null;
    }

    public ViewGroup getFloatView() {
        return null;
    }

    public ViewGroup getNativeLView() {
        return null;
    }

    public ViewGroup getNativeMView() {
        return null;
    }

    public ViewGroup getNativeSView() {
        return null;
    }

    public ViewGroup getVedioView() {
        return null;
    }

    public ViewGroup getInterstitalView() {
        return null;
    }

    public String[] getAdType() {
        return new String[0];
    }

    /** Shows no ad. */
    protected void showBannerAd() {
    }

    /** Shows no ad. */
    protected void showInterstitialAd() {
    }

    protected ViewGroup getBannerViewContainer() {
        return getBannerView();
    }

    protected ViewGroup getNativeViewContainer() {
        return null;
    }

    protected boolean shouldShowNativeView() {
        return false;
    }
}
