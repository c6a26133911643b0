/*
 * Shows the feedback form and sends its text and contact details, with buttons to cancel or to
 * open QQ or email contact. onClickFeedback dispatches clicks by view id. feedbackSubmit validates
 * the form, blocks a second send with isCommitting, and reports the outcome in a dialog through
 * the FeedbackOperation listener. The listener callbacks are what clear isCommitting, so a new
 * submit is accepted only after the previous send reports success or failure.
 */
package com.tallavel.livewallpaper.settingcommon;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.settingcommon.feedback.FeedbackOperation;
import com.tallavel.livewallpaper.settingcommon.feedback.JumpContactOperation;
import com.tallavel.livewallpaper.settingcommon.utils.DisplayUtil;
import com.tallavel.livewallpaper.settingcommon.widget.NDialog;

import net.steamcrafted.loadtoast.LoadToast;

public class FeedbackActivity extends AppCompatActivity {
    private static final String TAG = FeedbackActivity.class.getSimpleName();
    private EditText problemEditText;//问题描述EditText;
    private EditText contactEditText;//联系方式EditText
    /**
     * True from the start of a send until its success or failure callback runs.
     */
    private boolean isCommitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before setContentView because window features can only be requested before content
        // is added.
        hideStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        problemEditText = (EditText) findViewById(R.id.ed_opinion);
        contactEditText = (EditText) findViewById(R.id.ed_contact);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Dispatches on the clicked view's id. The QQ button first checks that QQ is installed and
     * otherwise shows a toast, while the mail button opens email without such a check.
     */
    public void onClickFeedback(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel://取消提交意见。
                finish();
                break;
            case R.id.bt_submit://提交意见。
                feedbackSubmit();
                break;
            case R.id.bt_contact_qq:
                if (JumpContactOperation.installQQ(this)) {
                    JumpContactOperation jumpContactOperation = new JumpContactOperation(this);
                    jumpContactOperation.jumpQQ();
                } else {
                    Toast.makeText(this, getString(R.string.no_install_qq), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.bt_contact_mail://跳转邮箱
                JumpContactOperation jumpContactOperation = new JumpContactOperation(this);
                jumpContactOperation.jumpEmail();
        }
    }

    /**
     * Returns false only when a send was started. A pending send, or a blank description (empty
     * after trimming), shows a toast and returns true. The contact field may be empty. Example: a
     * description of three spaces trims to empty and is rejected.
     */
    private boolean feedbackSubmit() {
        if (isCommitting) {
            Toast.makeText(this, getString(R.string.is_submitting), Toast.LENGTH_SHORT).show();
        } else if (problemEditText.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.no_message), Toast.LENGTH_SHORT).show();
        } else {
            final LoadToast lt = new LoadToast(this);
            // Shifts the loading toast down by 86 dp, converted to pixels for this screen.
            lt.setTranslationY(DisplayUtil.dip2px(this, 86));
            // Set before send, so a second tap during the request is caught by the first branch.
            isCommitting = true;
            FeedbackOperation feedbackOperation = new FeedbackOperation();
            // Attached before send is called, so the outcome reaches this listener even if send
            // reports it at once.
            feedbackOperation.setListener(new FeedbackOperation.OnStatusListener() {

                @Override
                public void onSendFailed(Exception ex) {
                    // Failure keeps the typed text for another attempt; only the flag is reset.
                    lt.error();
                    isCommitting = false;
                    NDialog dialog = new NDialog(FeedbackActivity.this);
                    dialog.setTitle(getString(R.string.submit_failed))
                            .setTitleSize(21)
                            .setMessage(getString(R.string.submit_fail_message))
                            .setMessageSize(18)
                            .setPositiveButtonText(getString(R.string.ok))
                            .setOnConfirmListener(new NDialog.OnConfirmListener() {
                                @Override
                                public void onClick(int choice) {
                                }
                            })
                            .create(NDialog.CONFIRM, 1)
                            .show();
                }

                @Override
                public void onSendSuccessful() {
                    // On success both fields are cleared, so a further submit first needs new
                    // text.
                    problemEditText.getText().clear();
                    contactEditText.getText().clear();
                    lt.success();
                    isCommitting = false;
                    NDialog dialog = new NDialog(FeedbackActivity.this);
                    dialog.setTitle(getString(R.string.submit_success))
                            .setTitleSize(21)
                            .setMessage(getString(R.string.submit_success_message))
                            .setMessageSize(18)
                            .setPositiveButtonText(getString(R.string.ok))
                            .setOnConfirmListener(new NDialog.OnConfirmListener() {
                                @Override
                                public void onClick(int choice) {
                                }
                            })
                            .create(NDialog.CONFIRM, 1)
                            .show();
                }

            });
            feedbackOperation.putContact(contactEditText.getText().toString())
                    .putFeedbackContent(problemEditText.getText().toString())
                    .send();
            lt.setText(getString(R.string.sending));
            lt.show();
            return false;
        }

        return true;
    }

    /**
     * Requests no title bar. On Android 5.0 and later it also lays content out under the status
     * and navigation bars and paints both bars in main_color, which requires
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS with the translucent flags cleared.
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
