/*
 * Drives FastActivity on Robolectric's paused main looper, advancing virtual time to watch the
 * countdown text fall. It then clicks the skip view and the splash image and checks which activity
 * each path starts. Every path ends in assertOpensMain. The image path also builds the web page
 * from the intent the splash sent, then hands the splash a cancelled result.
 */
package com.tallavel.livewallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tallavel.livewallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The other splash: its countdown, skip, the web page behind the image, and the way on to
 * MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class FastActivityTest {

    /**
     * Advances the main looper's virtual clock, so delayed work such as the countdown's ticks runs
     * without real waiting.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void assertOpensMain(Activity activity) {
        // The next started intent is taken off the shadow's queue, so a later read after this one
        // launch returns null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countdownFallsSkipOpensMainOnceAndTheEndOpensMain() {
        FastActivity fast = Robolectric.buildActivity(FastActivity.class).setup().get();
        TextView count = (TextView) fast.findViewById(R.id.count);
        View skip = fast.findViewById(R.id.ll_tiaoguo);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // After one virtual second the count has ticked. After two more it must be smaller, and
        // the assertion message shows both readings.
        idleFor(1);
        int first = Integer.parseInt(count.getText().toString());
        idleFor(2);
        int later = Integer.parseInt(count.getText().toString());
        assertTrue(first + " then " + later, later < first);
        assertFalse(fast.isFinishing());

        skip.performClick();
        assertOpensMain(fast);
        assertFalse(skip.isEnabled());
        // The timer was stopped: its end opens nothing more.
        idleFor(10);
        assertNull(shadowOf(fast).getNextStartedActivity());

        // Left alone, the countdown's end opens MainActivity.
        FastActivity waited = Robolectric.buildActivity(FastActivity.class).setup().get();
        // Seven virtual seconds are taken as enough for the whole countdown of a fresh splash.
        idleFor(7);
        assertOpensMain(waited);
    }

    @Test
    public void tapOnImageOpensWebPageAndComingBackOpensMain() {
        FastActivity fast = Robolectric.buildActivity(FastActivity.class).setup().get();
        fast.findViewById(R.id.iv_splash).performClick();
        // The image starts the page for a result with request code 1, and the result fed back
        // below names this same intent.
        ShadowActivity.IntentForResult web = shadowOf(fast).getNextStartedActivityForResult();
        assertEquals(BaseWebViewActivity.class.getName(), web.intent.getComponent().getClassName());
        assertEquals(1, web.requestCode);
        // The splash waits while the page is open.
        idleFor(10);
        assertFalse(fast.isFinishing());

        // The page is built from the intent the splash sent, so its title and loaded URL come from
        // the extras put there.
        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, web.intent).setup().get();
        assertEquals("领取福利", ((TextView) page.findViewById(R.id.toolbar_title_tv)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://engine.lvehaisen.com/index/activity"));
        page.findViewById(R.id.toolbar_back).performClick();
        assertTrue(page.isFinishing());

        // A cancelled result for that request is only then followed by the launch of MainActivity.
        shadowOf(fast).receiveResult(web.intent, Activity.RESULT_CANCELED, null);
        assertOpensMain(fast);
    }
}
