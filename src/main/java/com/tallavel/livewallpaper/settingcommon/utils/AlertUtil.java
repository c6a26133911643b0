/*
 * Shows the app's rating prompt, reads the installed version name and opens an email draft for
 * support. showAlertDialog branches on the user's answer: a good rating leads to a second dialog
 * that can open the store rating, and a bad one opens FeedbackActivity. Both answers first hide
 * the settings row with id setting_item_rating and record the click in the "commentIsInvisible"
 * preferences. gotoEmail calls getVersion to build the email subject.
 */
package com.tallavel.livewallpaper.settingcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import com.lafonapps.common.rate.AppRater;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.settingcommon.FeedbackActivity;
import com.tallavel.livewallpaper.settingcommon.widget.CustomDialog;

public class AlertUtil {
    /**
     * Needs an Activity whose current layout holds a RelativeLayout with id setting_item_rating,
     * because both button handlers look that view up and hide it. Each handler dismisses its own
     * dialog before moving on to the next screen.
     */
    public static void showAlertDialog(final Activity activity) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.comment_message));  //反馈
        builder.setPositiveButton(activity.getString(R.string.nice), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // findViewById returns null when the id is not in this activity's layout, and the
                // setVisibility call would then throw.
                RelativeLayout rl_comment = (RelativeLayout) activity.findViewById(R.id.setting_item_rating);
                rl_comment.setVisibility(View.GONE);

                // Stores isClick = true in the private "commentIsInvisible" file with commit(),
                // which writes synchronously, so other code that reads this key can keep the
                // rating row hidden later.
                SharedPreferences sp = activity.getSharedPreferences("commentIsInvisible", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isClick", true);
                editor.commit();

                dialog.dismiss();
                // Second dialog on the good-rating path. The positive slot holds the cancel label
                // and only closes the dialog, while the negative slot opens the rating.
                final CustomDialog.Builder builder = new CustomDialog.Builder(
                        activity);
                builder.setMessage(activity.getString(R.string.comment_nice));//请评论我们
                builder.setPositiveButton(activity.getString(R.string.cancel),//取消
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                // Dismisses first, then AppRater.goRating is given the same activity that opened
                // the first dialog.
                builder.setNegativeButton(activity.getString(R.string.goto_comment),//去评论
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                (new AppRater()).goRating(activity);


                            }
                        });
                builder.create(R.layout.nice_dialog_layout).show();
            }
        });
        // Bad-rating path: the same hide-and-record steps as the good path, then the in-app
        // feedback screen in place of the store rating.
        builder.setNegativeButton(activity.getString(R.string.terrible), new android.content.DialogInterface.OnClickListener() { //不满意

            public void onClick(DialogInterface dialog, int which) {
                RelativeLayout rl_comment = (RelativeLayout) activity.findViewById(R.id.setting_item_rating);
                rl_comment.setVisibility(View.GONE);

                SharedPreferences sp = activity.getSharedPreferences("commentIsInvisible", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isClick", true);
                editor.commit();

                dialog.dismiss();
                Intent intent = new Intent(activity, FeedbackActivity.class);
                activity.startActivity(intent);
            }
        });
        builder.create(R.layout.comment_dialog_layout).show();
    }
    /**
     * 获取应用的版本号
     *
     * @param context 上下文环境
     * @return 版本号
     */
    public static String getVersion(Context context) {
        // "1.0" is returned when the package lookup throws; otherwise the result is versionName
        // from the manifest.
        String version = "1.0";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Opens a mail draft to the support address, with the app name, version, device model and OS
     * release in the subject.
     */
    public static void gotoEmail(Activity activity) {
        // ACTION_SENDTO with a mailto: URI is handled only by apps that accept mailto links, so
        // the draft opens in a mail client.
        Intent _Intent = new Intent(Intent.ACTION_SENDTO);
        _Intent.setData(Uri.parse("mailto:support@mail.example"));

        // 版本信息
        String version = activity.getString(R.string.app_name) + "(" + getVersion(activity) + ")";
        String model = Build.MODEL;//手机型号
        String sgin = Build.VERSION.RELEASE;//手机版本号
        // Subject format is name(version)-model-release; for example, a versionName of 2.1 gives
        // "<app name>(2.1)-<model>-<release>".
        String textStr = version + "-" + model + "-" + sgin;
        _Intent.putExtra(Intent.EXTRA_SUBJECT, textStr);
        activity.startActivity(_Intent);
    }

}
