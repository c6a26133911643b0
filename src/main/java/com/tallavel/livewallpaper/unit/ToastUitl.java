/*
 * Shows short or long toasts on the application context, so callers need no Activity; the
 * resource-id overloads look up the string there and pass it to the text versions.
 */
package com.tallavel.livewallpaper.unit;

import android.widget.Toast;

import com.tallavel.livewallpaper.base.MyApplication;

/**
 * 吐司工具：在应用的 Context 上显示短、长提示
 */
public class ToastUitl {

    public static void showShort(String msg) {
        Toast.makeText(MyApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int strId) {
        showShort(MyApplication.getAppContext().getString(strId));
    }

    public static void showLong(String msg) {
        Toast.makeText(MyApplication.getAppContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static void showLong(int strId) {
        showLong(MyApplication.getAppContext().getString(strId));
    }
}
