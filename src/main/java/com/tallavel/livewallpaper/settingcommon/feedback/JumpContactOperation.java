package com.tallavel.livewallpaper.settingcommon.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.tallavel.livewallpaper.R;

/**
 * Opens the ways to reach customer service: a QQ chat or a mail.
 */
public class JumpContactOperation {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /**
     * Customer service QQ number.
     */
    private static final String SERVICE_QQ = "123456789";
    private static final String SERVICE_MAIL = "support@mail.example";

    private final Activity activity;

    public JumpContactOperation(Activity activity) {
        this.activity = activity;
    }

    /**
     * Whether the QQ app is installed.
     */
    public static boolean installQQ(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens a QQ chat with customer service.
     */
    public void jumpQQ() {
        Uri uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + SERVICE_QQ);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Opens a mail to the support address; the subject names the app, its version and the phone.
     */
    public void jumpEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + SERVICE_MAIL));
        String version = activity.getString(R.string.app_name) + "(" + getVersion() + ")";
        String subject = version + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE;
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(intent);
    }

    private String getVersion() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "1.0";
        }
    }
}
