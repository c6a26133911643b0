/*
 * Runs the settings screen: it shows the app version, opens rating, feedback, survey, QQ contact
 * and sharing, and marks items the user has not yet visited. Each item's visited state is a
 * boolean kept by SPUtil. onResume turns those flags into icons, showing a dot-shaped drawable
 * until a flag is true, and the click handlers set the flags. SPUtil.init must run in onCreate
 * before onResume reads any flag. The survey flag is set only after WenJuanActivity reports
 * success, whereas the feedback and QQ flags are set as soon as their item is tapped.
 */
package com.tallavel.livewallpaper.settingcommon;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lafonapps.common.rate.AppRater;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.settingcommon.feedback.JumpContactOperation;
import com.tallavel.livewallpaper.settingcommon.utils.SPUtil;
import com.tallavel.livewallpaper.settingcommon.widget.NDialog;

public class SettingActivity extends AppCompatActivity {
    private ImageView feedBackIv;
    private ImageView wenJuanIv;
    /**
     * Group number shown in the join dialog and copied to the clipboard from there.
     */
    private final String qqGroup = "123456789";
    private ImageView qqContactIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so the window feature request comes
        // before any content is set.
        hideStatusBar();
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_setting);
        // Initialized before the first onResume, which reads the stored flags.
        SPUtil.init(this);
        TextView tvCurrentVersion = (TextView) findViewById(R.id.setting_item_current_version_tv);
        // Shows the fixed fallback text from getVersion when package info cannot be read.
        tvCurrentVersion.setText(getVersion());
        feedBackIv = (ImageView) findViewById(R.id.setting_item_feedback_left_iv);
        wenJuanIv = (ImageView) findViewById(R.id.setting_item_wenjuan_left_iv);
        qqContactIv = (ImageView) findViewById(R.id.setting_item_qq_contact_left_iv);

        RelativeLayout rlRating = (RelativeLayout) findViewById(R.id.setting_item_rating);

    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so icons follow flags set by the click handlers
        // before another activity was opened, or by the survey success callback.
        super.onResume();
        //        判断问卷调查
        if (SPUtil.getSurveyDot()) {
            wenJuanIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_questionnaire02));
        } else {
            wenJuanIv.setImageDrawable(getResources().getDrawable(R.drawable.shape_ic_questionnaire_dot));
        }

//       判断意见反馈
        if (SPUtil.getFeedbackDot()) {
            feedBackIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_faceback02));
        } else {
            feedBackIv.setImageDrawable(getResources().getDrawable(R.drawable.shape_ic_feedback_dot));
        }

//       判断QQ服务反馈
        if (SPUtil.getQqContactDot()) {
            qqContactIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_qq02));
        } else {
            qqContactIv.setImageDrawable(getResources().getDrawable(R.drawable.shape_ic_qq_contact_dot));
        }
    }

    /**
     * Dispatches by the clicked view's id; ids with no case are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_titlebar_iv_back://返回
                finish();
                break;
            case R.id.setting_item_rating://APP评分
                //设置意见反馈图标
                SPUtil.putFeedbackDot(true);
                feedBackIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_faceback02));
                // Hands off to AppRater's default instance to open the rating flow.
                AppRater.defaultAppRater.goRating(this);


                break;
            case R.id.setting_item_feedback://信息反馈
                //设置意见反馈图标
                SPUtil.putFeedbackDot(true);
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.setting_item_wenjuan://问卷调查
                startWenJuanActivity();
                break;
            case R.id.setting_item_qq_contact:
                // Marks the QQ item visited; onResume then shows the plain icon.
                SPUtil.putQqContactDot(true);
                // Without QQ installed only a toast is shown, though the flag is already set.
                if (JumpContactOperation.installQQ(this)) {
                    JumpContactOperation jumpContactOperation = new JumpContactOperation(this);
                    jumpContactOperation.jumpQQ();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_install_qq), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.setting_item_share_app: //分享APp
                shareAPP();
                break;
        }
    }

    /**
     * Opens a two-item choice dialog: contact customer service, or join the QQ group. It marks the
     * QQ item visited and swaps its icon first, so the icon changes even if the dialog is
     * dismissed.
     */
    private void qqContactOperation() {
        SPUtil.putQqContactDot(true);
        qqContactIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_qq02));
        NDialog dialog = new NDialog(SettingActivity.this);
        dialog.setItems(new String[]{getString(R.string.QQ_contact_customer_service), getString(R.string.QQ_exchange_group)})
                .setItemGravity(Gravity.LEFT)
                .setItemColor(Color.parseColor("#000000"))
                .setItemHeigh(50)
                .setItemSize(16)
                .setDividerHeigh(1)
                .setAdapter(null)
                .setDividerColor(Color.parseColor("#c1c1c1"))
                .setHasDivider(true)
                .setOnChoiceListener(new NDialog.OnChoiceListener() {
                    @Override
                    public void onClick(String text, int choice) {
                        // Items are matched by their displayed text against the same string
                        // resources used to build them, so the choice index is not needed.
                        if (text.equals(getString(R.string.QQ_contact_customer_service))) {
                            if (JumpContactOperation.installQQ(SettingActivity.this)) {
                                JumpContactOperation jumpContactOperation = new JumpContactOperation(SettingActivity.this);
                                jumpContactOperation.jumpQQ();
                            } else {
                                Toast.makeText(SettingActivity.this, getResources().getString(R.string.no_install_qq), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else if (text.equals(getString(R.string.QQ_exchange_group))) {

                            NDialog dialog = new NDialog(SettingActivity.this);
                            // The join dialog has two buttons; choice 1 copies the group number to
                            // the clipboard and any other choice does nothing here.
                            dialog.setTitle("").setTitleColor(Color.parseColor("#000000"))
                                    .setTitleSize(21)
                                    .setTitleCenter(false)
                                    .setMessageCenter(false)
                                    .setMessage(getString(R.string.join_qq_group) + "," + qqGroup)
                                    .setMessageSize(18)
                                    .setMessageColor(Color.parseColor("#000000"))
                                    .setNegativeButtonText(getString(R.string.cancel))
                                    .setPositiveButtonText(getString(R.string.copy_qq_group))
                                    .setButtonCenter(false)
                                    .setButtonSize(14)
                                    .setOnConfirmListener(new NDialog.OnConfirmListener() {
                                        @Override
                                        public void onClick(int choice) {
                                            if (choice == 1) {
                                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                clipboard.setText(qqGroup);
                                                Toast.makeText(SettingActivity.this, getResources().getString(R.string.cpoy_to_clipborad), Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        }
                                    })
                                    .create(NDialog.CONFIRM, 2)
                                    .show();

                        }
                    }
                })
                .create(NDialog.CHOICE, 2)
                .show();
    }

    /**
     * Presents the survey and registers a success callback on WenJuanActivity's static hook. Only
     * a success leads to the survey flag being set.
     */
    private void startWenJuanActivity() {
        WenJuanActivity.present(SettingActivity.this);
        WenJuanActivity.setOnSuccessPresent(new WenJuanActivity.WenjuanSuccessPresent() {
            @Override
            public void onSuccessfulPresent(WenJuanActivity activity) {
                //设置问卷调查图标
                feedBackIv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Saved before the icon changes, so onResume keeps the plain icon from now
                        // on.
                        SPUtil.putSurveyDot(true);
                        wenJuanIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_questionnaire02));
                        NDialog dialog = new NDialog(SettingActivity.this);
                        dialog.setTitle(getString(R.string.submit_success))
                                .setTitleColor(Color.parseColor("#000000"))
                                .setTitleSize(21)
                                .setTitleCenter(false)
                                .setMessageCenter(false)
                                .setMessage(getString(R.string.survey_success_message))
                                .setMessageSize(18)
                                .setMessageColor(Color.parseColor("#000000"))
                                .setPositiveTextColor(Color.parseColor("#ff0000"))
                                .setButtonCenter(false)
                                .setButtonSize(14)
                                .setOnConfirmListener(new NDialog.OnConfirmListener() {
                                    @Override
                                    public void onClick(int choice) {

                                    }
                                })
                                .create(NDialog.CONFIRM, 1)
                                .show();
                    }
                }, 500);

            }
        });
    }

    /**
     * 获取显示的版本号
     */
    public String getVersion() {
        // Reads versionName for this package with no flags. Any exception, such as the package
        // lookup failing, returns "2.3".
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = null;
            info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "2.3";
        }
    }

    //分享APP
    public void shareAPP() {
        // Shares plain text made of the share message followed by the app name, through whatever
        // app handles ACTION_SEND for text.
        Intent shareAppIntent = new Intent(Intent.ACTION_SEND);
        shareAppIntent.setType("text/*");
        shareAppIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.setting_share_app_message) + getString(R.string.app_name));
        startActivity(shareAppIntent);
    }

    /**
     * Requests no title bar. On Android 5.0 and later it clears the translucent bar flags so the
     * bars can be painted main_color while the layout still extends beneath them.
     */
    private void hideStatusBar() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //5.0以上的机型：内容延伸到状态栏和导航栏下，并设置其颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(getResources().getColor(R.color.main_color));

            window.setNavigationBarColor(getResources().getColor(R.color.main_color));
        }
    }
}
