package com.tallavel.livewallpaper.activity;

import android.app.Activity;
import android.os.Bundle;

import com.tallavel.livewallpaper.R;

/**
 * The purchase description that VipActivity's (and VipFragment's) description link opens.
 */
public class PurchaseDescriptionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_description);
    }
}
