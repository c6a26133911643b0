package com.tallavel.livewallpaper.activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.base.MyApplication;

/**
 * Shows the page of extra "webUrl" under the title of extra "title". Back (the toolbar's or the
 * device's) finishes it, so the caller's onActivityResult runs.
 */
public class BaseWebViewActivity extends AppCompatActivity implements MyApplication.IActivity {

    @Override
    public String setTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    public void setToolbarStyle(Toolbar toolbar, Button back, TextView title, Button next) {
    }

    @Override
    public int initView() {
        return R.layout.activity_base_web_view;
    }

    @Override
    public void initData() {
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }
}
