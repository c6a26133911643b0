/*
 * Exercises SettingActivity's items: version text, back, rating, feedback, questionnaire, the QQ
 * contact and sharing, plus the feedback and questionnaire dots that some items clear. The dot
 * flags are kept through SPUtil, whose static holder is reset before each test and between two
 * activity instances to act like a new process. The questionnaire test also drives
 * WenJuanActivity's WebViewClient by hand to show that only leaving the questionnaire page counts
 * as submitted.
 */
package com.tallavel.livewallpaper.settingcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.app.Contants;
import com.tallavel.livewallpaper.settingcommon.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** A new process: SPUtil reads its flags afresh (its static holder outlives a test). */
    @Before
    public void newProcess() throws Exception {
        // Sets the private static field sp to null by reflection so SPUtil reads its stored flags
        // afresh; the stored values themselves stay, which the restart test relies on.
        Field sp = SPUtil.class.getDeclaredField("sp");
        sp.setAccessible(true);
        sp.set(null, null);
    }

    private static SettingActivity start() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Resource id the icon's drawable was created from, so icons are compared by drawable resource
     * rather than by image.
     */
    private static int iconOf(SettingActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsVersionAndBackCloses() {
        SettingActivity activity = start();
        // The version shown is compared with the literal version of the build, so it must change
        // when that version does.
        assertEquals("2.5.2", ((TextView) activity.findViewById(R.id.setting_item_current_version_tv)).getText().toString());
        activity.findViewById(R.id.setting_titlebar_iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingOpensStorePageAndClearsFeedbackDot() {
        SettingActivity activity = start();
        // The feedback item starts with its dot; tapping rating opens the store details page for
        // the app's package and swaps the dot for the plain icon.
        assertEquals(R.drawable.shape_ic_feedback_dot, iconOf(activity, R.id.setting_item_feedback_left_iv));
        activity.findViewById(R.id.setting_item_rating).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.tallavel.livewallpaper", intent.getDataString());
        assertEquals(R.drawable.ic_faceback02, iconOf(activity, R.id.setting_item_feedback_left_iv));
    }

    @Test
    public void feedbackOpensFeedbackActivity() {
        SettingActivity activity = start();
        activity.findViewById(R.id.setting_item_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void questionnaireSubmittedClearsDotAndShowsSuccess() {
        SettingActivity activity = start();
        assertEquals(R.drawable.shape_ic_questionnaire_dot, iconOf(activity, R.id.setting_item_wenjuan_left_iv));
        activity.findViewById(R.id.setting_item_wenjuan).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WenJuanActivity.class.getName(), intent.getComponent().getClassName());

        WenJuanActivity wenJuan = Robolectric.buildActivity(WenJuanActivity.class, intent).setup().get();
        // The web view is taken as the only child of the content view, as the activity sets it
        // there directly.
        WebView webView = (WebView) ((ViewGroup) wenJuan.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Contants.question_url, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Opening the questionnaire is no success yet.
        client.onPageStarted(webView, Contants.question_url, null);
        // Loading the questionnaire URL itself, even after a second of main-thread time, neither
        // closes the activity nor shows a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(wenJuan.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Submitted: the page moves on.
        client.onPageStarted(webView, "https://www.wenjuan.in/s/73ym6jz/complete", null);
        // Any other page start means the form was sent: the activity finishes at once, before any
        // idling.
        assertTrue(wenJuan.isFinishing());
        // Half a second of main-thread time lets the result reach SettingActivity, which clears
        // the questionnaire dot and shows the success dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(R.drawable.ic_questionnaire02, iconOf(activity, R.id.setting_item_wenjuan_left_iv));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.survey_success_message), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void qqWithoutQqAppGivesToast() {
        SettingActivity activity = start();
        activity.findViewById(R.id.setting_item_qq_contact).performClick();
        assertEquals(activity.getString(R.string.no_install_qq), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareSendsShareText() {
        SettingActivity activity = start();
        activity.findViewById(R.id.setting_item_share_app).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // The shared text is the share message followed directly by the app name, with nothing
        // between them.
        assertEquals(activity.getString(R.string.setting_share_app_message) + activity.getString(R.string.app_name),
                intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clearedDotStaysClearedAfterRestart() throws Exception {
        // The first instance clears the feedback dot by tapping rating and is then fully torn
        // down.
        ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class).setup();
        first.get().findViewById(R.id.setting_item_rating).performClick();
        first.pause().stop().destroy();
        // Resets SPUtil's static holder so the new instance must read the flag from storage.
        newProcess();

        SettingActivity again = start();
        assertEquals(R.drawable.ic_faceback02, iconOf(again, R.id.setting_item_feedback_left_iv));
        // Only the feedback dot stays cleared; the questionnaire dot is kept apart and still
        // shows.
        assertEquals(R.drawable.shape_ic_questionnaire_dot, iconOf(again, R.id.setting_item_wenjuan_left_iv));
    }
}
