/*
 * Builds a WebView screen in code, with JavaScript and DOM storage on, loads the questionnaire
 * address and checks each page start for a move to a different address. The success callback is
 * held in a static field, so every instance shares it and it stays set until it is replaced.
 */
package com.tallavel.livewallpaper.settingcommon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tallavel.livewallpaper.app.Contants;

/**
 * The questionnaire: shows Contants.question_url in a WebView. Once the page has moved on from
 * that address (the questionnaire was submitted) it reports success once and closes.
 */
public class WenJuanActivity extends AppCompatActivity {

    private static WenjuanSuccessPresent successPresent;

    private WebView webView;
    /**
     * Guards against a second report, because more page starts can arrive before finish() takes
     * effect.
     */
    private boolean reported = false;

    public interface WenjuanSuccessPresent {
        void onSuccessfulPresent(WenJuanActivity activity);
    }

    public static void present(Activity activity) {
        activity.startActivity(new Intent(activity, WenJuanActivity.class));
    }

    public static void setOnSuccessPresent(WenjuanSuccessPresent present) {
        successPresent = present;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The check is an exact string comparison, so any different address counts,
                // including a redirect or the same page with a query or fragment added; a null url
                // is ignored.
                if (!reported && url != null && !url.equals(Contants.question_url)) {
                    reported = true;
                    if (successPresent != null) {
                        successPresent.onSuccessfulPresent(WenJuanActivity.this);
                    }
                    finish();
                }
            }
        });
        webView.loadUrl(Contants.question_url);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's own history first and leaves the screen only when there
        // is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
