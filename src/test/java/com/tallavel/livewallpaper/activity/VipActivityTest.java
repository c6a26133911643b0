/*
 * Checks VipActivity against a LocalServer whose MockWebServer is either fed queued JSON price
 * files or shut down. open starts the screen with the two extras the tabs pass. awaitAnswer pumps
 * the main looper with short real sleeps until the loading view is gone. The first test checks the
 * six price texts and their strike-through for both stub files, then searches the purchase
 * description's view tree for its text. The second checks the error view and which buy buttons
 * remain for each stored VIP duration.
 */
package com.tallavel.livewallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavel.livewallpaper.LocalServer;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.unit.VipUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The VIP screen against a local price server: prices shown, error view, bought plan, description.
 */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    @Rule
    public final LocalServer local = new LocalServer();
    private final MockWebServer server = local.server;

    @Before
    public void setUp() throws Exception {
    }

    /** Opens the screen as the tabs do. */
    private static VipActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipActivity.class);
        // Both extras are the app's own string resources.
        intent.putExtra("typestate", RuntimeEnvironment.getApplication().getString(R.string.vipstate));
        intent.putExtra("typeDes", RuntimeEnvironment.getApplication().getString(R.string.vipDes));
        return Robolectric.buildActivity(VipActivity.class, intent).setup().get();
    }

    /** Runs main-thread work until the loading view is gone (the Volley answer arrived). */
    private static void awaitAnswer(Activity a) throws InterruptedException {
        View loading = a.findViewById(R.id.loadingView);
        // Up to 200 rounds of 50 ms. The assertion after the loop fails if the answer never came.
        for (int i = 0; i < 200 && loading.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, loading.getVisibility());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the string exactly. The
     * first match ends the search.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void bothPriceFilesShownWithStruckOriginalsAndDescriptionOpens() throws Exception {
        // Each row holds the stub file name, then the expected texts for the six ids below, in
        // order: three prices and three originals.
        String[][] files = {
                {"vip_bz", "2.99", "6.99", "18.99", "原价¥5.99", "原价¥15.99", "原价¥59.99"},
                {"vip_bz_2", "3.99", "9.99", "29.99", "原价¥9.99", "原价¥29.99", "原价¥99.0"}};
        int[] ids = {R.id.tv_price_month1, R.id.tv_price_season, R.id.tv_price_year,
                R.id.tv_original_price_month, R.id.tv_original_price_season, R.id.tv_original_price_year};
        VipActivity vip = null;
        for (String[] f : files) {
            byte[] json = Files.readAllBytes(new File("stubs/server/data/vip/" + f[0]).toPath());
            // One queued response for each screen opened. The request is taken right after to
            // check its path.
            server.enqueue(new MockResponse().setBody(new String(json, StandardCharsets.UTF_8)));
            vip = open();
            awaitAnswer(vip);
            // Both files answer the same request path.
            assertEquals("/vip/vip_bz", server.takeRequest().getPath());
            assertEquals(View.VISIBLE, vip.findViewById(R.id.scrollview).getVisibility());
            assertEquals(View.GONE, vip.findViewById(R.id.errorView).getVisibility());
            for (int i = 0; i < ids.length; i++) {
                assertEquals(f[0], f[i + 1], text(vip, ids[i]));
            }
            // Indexes 3 to 5 are the original prices, which must be struck through.
            for (int i = 3; i < ids.length; i++) {
                TextView original = (TextView) vip.findViewById(ids[i]);
                assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
            }
        }

        // vip is the screen opened for the last file.
        vip.findViewById(R.id.buydetail).performClick();
        Intent next = shadowOf(vip).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PurchaseDescriptionActivity.class.getName(), next.getComponent().getClassName());
        Activity des = Robolectric.buildActivity(PurchaseDescriptionActivity.class, next).setup().get();
        assertTrue(shows(des.getWindow().getDecorView(), des.getString(R.string.purchase_description_text)));
    }

    @Test
    public void serverDownShowsErrorViewAndBoughtPlanIsMarked() throws Exception {
        // With the server shut down the request fails, and the error view replaces the scrollview.
        server.shutdown();
        int[] buttons = {R.id.monthBtn, R.id.seasonBtn, R.id.yearBtn};
        // Stored duration 0 leaves all three; 2/3/4 (month/season/year) marks that one and hides the rest.
        for (int duration : new int[] {0, 2, 3, 4}) {
            // Stored before open, so the screen finds it when it is created.
            VipUtils.keepVipDuration(duration);
            VipActivity vip = open();
            awaitAnswer(vip);
            assertEquals(View.VISIBLE, vip.findViewById(R.id.errorView).getVisibility());
            assertTrue(vip.findViewById(R.id.scrollview).getVisibility() != View.VISIBLE);
            for (int b = 0; b < buttons.length; b++) {
                View button = vip.findViewById(buttons[b]);
                if (duration == 0) {
                    assertEquals(View.VISIBLE, button.getVisibility());
                    assertEquals(vip.getString(R.string.vip_buy), text(vip, buttons[b]));
                } else if (b == duration - 2) {
                    assertEquals(View.VISIBLE, button.getVisibility());
                    assertEquals("已购买", text(vip, buttons[b]));
                } else {
                    assertEquals("duration " + duration, View.GONE, button.getVisibility());
                }
            }
        }
    }
}
