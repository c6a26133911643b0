/*
 * Drives FeedbackActivity through its submit form and contact buttons against a local
 * MockWebServer. Each test fills the description and contact fields and taps submit; because the
 * send runs on a worker thread, results are observed by polling for the alert dialog while idling
 * the main looper. The checks cover the request sent on success, the toasts for empty input and a
 * second tap, and the failure dialog for a refused connection or an error status.
 */
package com.tallavel.livewallpaper.settingcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tallavel.livewallpaper.LocalServer;
import com.tallavel.livewallpaper.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    /**
     * The rule owns the server's lifecycle; tests queue responses or shut it down through the
     * field below.
     */
    @Rule
    public final LocalServer local = new LocalServer();
    /**
     * Same MockWebServer as the rule holds, kept under a shorter name.
     */
    private final MockWebServer server = local.server;
    private FeedbackActivity activity;

    /**
     * A fresh, fully set-up activity for each test, so no field text or sending state carries
     * between tests.
     */
    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    private EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    /**
     * Text is set before the click, so the activity reads both fields at tap time.
     */
    private void submit(String description, String contact) {
        field(R.id.ed_opinion).setText(description);
        field(R.id.ed_contact).setText(contact);
        activity.findViewById(R.id.bt_submit).performClick();
    }

    /** Runs main-thread work until a dialog shows (the send runs on a worker thread). */
    private AlertDialog awaitDialog() throws InterruptedException {
        // Up to 100 rounds of 100 ms, about 10 s, each running pending main-thread work, since the
        // worker posts its result there; it stops at the first dialog seen.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Depth-first search for a TextView whose text equals the given string; used to find the
     * dialog title inside its decor view.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void feedbackReachesServerThenFieldsClearAndSuccessShows() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(200));
        submit("视频壁纸不能循环", "qq 10086");

        // Waits up to 10 s for the submit to reach the server.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/feedback", request.getPath());
        // The body is form-encoded, so it is decoded first: the contact qq 10086 arrives with its
        // space encoded and compares equal only after decoding, and the Chinese text likewise.
        String body = URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("content=视频壁纸不能循环") && body.contains("contact=qq 10086"));

        AlertDialog dialog = awaitDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), activity.getString(R.string.submit_success)));
        assertEquals(activity.getString(R.string.submit_success_message), shadowOf(dialog).getMessage().toString());
        // Success clears both fields but leaves the activity open.
        assertEquals("", field(R.id.ed_opinion).getText().toString());
        assertEquals("", field(R.id.ed_contact).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyDescriptionSecondSubmitAndServerDown() throws Exception {
        // A description of only spaces counts as empty: a toast shows and no request is made.
        submit("   ", "qq 10086");
        assertEquals(activity.getString(R.string.no_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        // With the server shut down the next send cannot connect and must end in the failure
        // dialog.
        server.shutdown();
        // An empty contact is accepted; only the description is required.
        submit("预览很慢", "");
        // Still sending: the second tap is refused.
        activity.findViewById(R.id.bt_submit).performClick();
        // The first send is still in progress, so this tap is refused with a toast instead of a
        // second request.
        assertEquals(activity.getString(R.string.is_submitting), ShadowToast.getTextOfLatestToast());

        AlertDialog dialog = awaitDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), activity.getString(R.string.submit_failed)));
        assertEquals(activity.getString(R.string.submit_fail_message), shadowOf(dialog).getMessage().toString());
        // On failure the description stays, so the user can retry without retyping.
        assertEquals("预览很慢", field(R.id.ed_opinion).getText().toString());
    }

    @Test
    public void errorAnswerIsAFailure() throws Exception {
        // The server is reached but answers 500, which must still count as a failure, and exactly
        // one request is made.
        server.enqueue(new MockResponse().setResponseCode(500));
        submit("下载失败", "mail@example.org");
        AlertDialog dialog = awaitDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), activity.getString(R.string.submit_failed)));
        assertEquals(1, server.getRequestCount());
        assertEquals("下载失败", field(R.id.ed_opinion).getText().toString());
    }

    @Test
    public void contactButtonsOpenQqAndMail() {
        activity.findViewById(R.id.bt_contact_qq).performClick();
        assertEquals(activity.getString(R.string.no_install_qq), ShadowToast.getTextOfLatestToast());
        // With the package not installed, only a toast shows and no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering the package makes the same tap start a view intent with the mqqwpa scheme.
        shadowOf(activity.getPackageManager()).installPackage(qq);
        activity.findViewById(R.id.bt_contact_qq).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa", chat.getData().getScheme());

        activity.findViewById(R.id.bt_contact_mail).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
    }
}
