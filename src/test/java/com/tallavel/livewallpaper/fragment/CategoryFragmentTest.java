/*
 * Drives MainActivity against a MockWebServer rule whose dispatcher reads the catalogue field at
 * request time: it serves that body at the catalogue path, or answers 404 when the field is null.
 * Each test sets catalogue before it builds the activity, then polls with waitFor, which
 * alternates idling the main looper with real sleeps because the server answers on its own
 * threads. The first test follows a full catalogue from the rendered rows, through the banner's
 * timed turn, to the preview intent. The second runs four failures in sequence on one server, and
 * the third removes a fragment while its request can still be answered.
 */
package com.tallavel.livewallpaper.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavel.livewallpaper.LocalServer;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.activity.MainActivity;
import com.tallavel.livewallpaper.activity.PreviewActivity;
import com.tallavel.livewallpaper.entity.GitVideoEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The recommend tab as MainActivity shows it, fetching the catalogue from a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    /**
     * Compared against the request's whole path, query string included, so any other path gets
     * 404.
     */
    private static final String CATALOGUE = "/example-user/LiveWallpaper/master/wallpaper";

    @Rule
    public final LocalServer local = new LocalServer(new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            if (CATALOGUE.equals(request.getPath()) && catalogue != null) {
                return new MockResponse().setBody(catalogue);
            }
            return new MockResponse().setResponseCode(404);
        }
    });
    /**
     * Read from the rule in a field initializer, which works only because local is declared, and
     * so initialized, just above.
     */
    private final MockWebServer server = local.server;
    private String catalogue; // body served at CATALOGUE; null answers 404

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application before any test builds its activity, so storage
        // permission checks already pass when MainActivity starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void bannerTurnsAndCatalogueRowsOpenPreview() throws Exception {
        // Two categories, the first holding an image item and a video item and the second one vip
        // video; the row texts asserted below come straight from these values.
        catalogue = "{\"state\":200,\"categary\":["
                + "{\"catName\":\"精选\",\"content\":["
                + item("海边", "1.2MB", "/m/sea.jpg", true, false) + ","
                + item("流动色彩", "3.4MB", "/m/flow.mp4", false, false) + "]},"
                + "{\"catName\":\"热门\",\"content\":["
                + item("会员动态", "5.6MB", "/m/vip.mp4", false, true) + "]}]}";
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final LinearLayout rows = (LinearLayout) activity.findViewById(R.id.contentView);
        // The vip item is the last one in the body, so its name appearing is the signal that the
        // response has been parsed and shown.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(rows).contains("会员动态");
            }
        });
        // takeRequest hands back the first recorded request, which must be the catalogue fetch.
        assertEquals(CATALOGUE, server.takeRequest().getPath());

        List<String> shown = texts(rows);
        // One row per category in the body.
        assertEquals(2, rows.getChildCount());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "精选", "海边", "1.2MB", "流动色彩", "3.4MB", "热门", "会员动态", "5.6MB")));

        // The banner holds both local images and turns to the next one after 3 s.
        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.id_cb);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        int before = pager.getCurrentItem();
        // 3100 ms of virtual time passes the 3 s turn once; with two pages the index wraps, so
        // from 0 it goes to 1 and from 1 back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals((before + 1) % 2, pager.getCurrentItem());

        // A tap on an item opens the preview with that item.
        View name = findText(rows, "流动色彩");
        View itemView = (View) name.getParent();
        // Climbs from the name's text view to the RecyclerView's direct child, the whole item row,
        // which is the view tapped.
        while (!(itemView.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            itemView = (View) itemView.getParent();
        }
        itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        // The extra is the parsed bean, so its fileUrl is the local server URL that item built for
        // this entry, and hasImage is the false passed for it.
        GitVideoEntity.CategaryBean.ContentBean bean = next.getParcelableExtra("netContent");
        assertEquals("流动色彩", bean.getName());
        assertEquals(server.url("/m/flow.mp4").toString(), bean.getFileUrl());
        assertFalse(bean.isHasImage());
    }

    @Test
    public void failuresEachShowTheirToast() throws Exception {
        String noVideo = RuntimeEnvironment.getApplication().getString(R.string.video_no_video_error);

        catalogue = "{\"state\":500}";
        // A non-200 state toasts the status message with the code appended, here that string
        // followed by 500.
        showTabAndExpectToast(RuntimeEnvironment.getApplication().getString(R.string.video_status_error) + 500);

        catalogue = "{\"state\":200,\"categary\":[]}";
        showTabAndExpectToast(noVideo);

        catalogue = null; // 404, no body
        showTabAndExpectToast(noVideo);

        // Shut down last because nothing restarts it; the fetch then fails to connect and shows
        // the same toast as the empty and 404 cases.
        server.shutdown(); // server down
        showTabAndExpectToast(noVideo);
    }

    @Test
    public void answerAfterTheTabIsGoneCrashesNothing() throws Exception {
        catalogue = null; // 404, no body
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CategoryFragment tab = new CategoryFragment();
        // Added and then removed in two immediate commits before the looper is idled, so any
        // answer arrives for a fragment that is no longer attached.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, tab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two requests are expected: one from the tab MainActivity shows on start and one
                // from the added fragment.
                return server.getRequestCount() == 2;
            }
        });
        // A further 300 ms of real time with idling lets the late 404 answers be delivered; the
        // test passes as long as none of that throws.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The toast record is reset first so a toast from an earlier case cannot satisfy the wait; a
     * fresh MainActivity makes its own request, using the catalogue set just before the call.
     */
    private void showTabAndExpectToast(final String expected) throws Exception {
        ShadowToast.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        // A failed fetch adds no rows.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.contentView)).getChildCount());
    }

    private String item(String name, String size, String path, boolean image, boolean vip) {
        // URLs come from server.url so the app downloads from this test's server on its own port;
        // previewUrl repeats fileUrl, and every item shares one thumbnail path.
        String url = server.url(path).toString();
        return "{\"name\":\"" + name + "\",\"size\":\"" + size + "\",\"fileUrl\":\"" + url
                + "\",\"himageUrl\":\"" + server.url("/m/thumb.jpg") + "\",\"previewUrl\":\"" + url
                + "\",\"hasImage\":" + image + ",\"vip\":" + vip + "}";
    }

    /** Runs posted work until the condition holds (at most 10 s). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 10 ms virtual time plus a 50 ms real sleep, about 10 s; when time
        // runs out it returns quietly, and the caller's next assertion reports the failure.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(50);
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An invisible view adds nothing, not even its children, so only text on screen is
        // matched.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static View findText(View view, String text) {
        // Depth-first, returning the first match and, unlike texts, ignoring visibility.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
