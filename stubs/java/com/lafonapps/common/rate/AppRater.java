/*
 * Stand-in for the lafonapps common ad SDK (com.lafonapps.common, not served): the rating helper.
 * It opens the app's store page; where no store handles it, a toast says so.
 */
package com.lafonapps.common.rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class AppRater {

    public static AppRater defaultAppRater = new AppRater();

    public void goRating(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有找到应用市场", Toast.LENGTH_SHORT).show();
        }
    }
}
