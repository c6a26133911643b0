/*
 * Settings screen with a two-row list for sending feedback by email and rating the app in the
 * market, plus banner, native and interstitial ads. initView supplies the layout, initData fills
 * the list and routes row taps to onItemClick, and the ad containers are handed over through the
 * container overrides. The toolbar's next button becomes an ad button, and each resume may also
 * show an interstitial after a delay.
 */
package com.tallavel.livewallpaper.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.tallavel.livewallpaper.R;

import java.util.Random;

public class SettingActivity extends MyActivity implements MyApplication.IActivity, AdapterView.OnItemClickListener {
    @BindView(R.id.setting_list)
    ListView listView;
    @BindView(R.id.setting_banner)
    FrameLayout settingBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Random random = new Random(System.currentTimeMillis());
        // nextInt(3) yields 0, 1 or 2, and only 1 or 2 schedule the ad, so about two resumes in
        // three show an interstitial 2000 ms later.
        int i = random.nextInt(3);

        if (i > 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInterstitialAd();
                }
            }, 2000);
        }
    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public void setToolbarStyle(Toolbar toolbar, Button back, TextView title, Button next) {
        // The next button is repurposed as an ad trigger: it gets the ad drawable and opens the
        // interstitial on every tap.
        next.setBackgroundResource(R.drawable.ad);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialAd();
            }
        });
    }

    @Override
    protected void showInterstitialAd() {
        super.showInterstitialAd();
    }

    @Override
    public int initView() {
        return R.layout.activity_setting;
    }

    @Override
    public void initData() {
        // The array order fixes the row positions: position 0 is feedback and position 1 is
        // rating, matching the cases in onItemClick.
        String[] listString = {getString(R.string.setting_retroaction), getString(R.string.setting_grade)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_expandable_list_item_1, listString);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        return settingBanner;
    }

    @Override
    protected ViewGroup getNativeViewContainer() {
        // Unlike the banner container, the native container is not bound by annotation and is
        // looked up by id on each call.
        return (ViewGroup) findViewById(R.id.setting_native);
    }

    @Override
    protected boolean shouldShowNativeView() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions other than 0 and 1 fall through the switch and do nothing.
        switch (position) {
            case 0:
                String email = "service@mail.example";
                // With ACTION_SENDTO and a mailto URI, only apps that handle mailto links show up
                // in the chooser.
                Intent intent = new Intent(Intent.ACTION_SENDTO);  // It's not ACTION_SEND
                intent.setData(Uri.parse("mailto:" + email));
                intent.putExtra(Intent.EXTRA_CC, new String[] {""});
                intent.putExtra(Intent.EXTRA_EMAIL, "");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.setting_email_text));
                startActivity(Intent.createChooser(intent, getString(R.string.setting_email_choose)));
                break;
            case 1:
                // The market URI is built from this app's package name, so the store opens this
                // app's own listing.
                final Uri marketUri = Uri.parse("market://details?id=" + getApplicationContext()
                        .getPackageName());
                final Intent goToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
                // If no installed app handles the market scheme, startActivity throws
                // ActivityNotFoundException, and the catch reports the failure with two toasts
                // instead of crashing.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e1) {
                    toast("Couldn't launch the market !", true);
                    Toast.makeText(getApplicationContext(),getString(R.string.setting_market_error), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
