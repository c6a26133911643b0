package com.tallavel.livewallpaper.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.tallavel.livewallpaper.LocalServer;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.activity.MainActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The older recommend tab (unjoined), shown by the test in MainActivity's fragment container, its
 * pages served by a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    private static final String PAGE = "{\"status\":200,\"body\":{\"content\":[{\"name\":\"海边\"}]}}";

    @Rule
    public final LocalServer local = new LocalServer(new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            if (!request.getPath().startsWith("/wallpaper/api/getcontents?")) { // the wallpaper API
                return new MockResponse().setResponseCode(404);
            }
            answered.incrementAndGet();
            return contents == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(contents);
        }
    });
    private final AtomicInteger answered = new AtomicInteger();
    private volatile String contents; // body served for each page; null answers 404

    /** Waits until the server has answered n page requests and their callbacks have run. */
    private void answered(int n) throws Exception {
        for (int i = 0; i < 200 && answered.get() < n; i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void errorsCrashNothingAndEndTheSpinners() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoFragment fragment = new VideoFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment).commitNow();
        int n = 1;
        answered(n); // the first page: 404, no body
        TwinklingRefreshLayout layout = (TwinklingRefreshLayout) activity.findViewById(R.id.video_refreshlayout);
        RefreshListenerAdapter listener = ReflectionHelpers.getField(layout, "listener");

        // Refreshes answered 404 or with a bad status end the spinner.
        String[] bad = {null, "{\"status\":500}"};
        for (String answer : bad) {
            contents = answer;
            layout.setRefreshing(true);
            listener.onRefresh(layout);
            answered(++n);
            assertFalse(layout.isRefreshing());
        }

        // A pull-up on the still empty list (the library allows it) shows the page.
        contents = PAGE;
        listener.onLoadMore(layout);
        answered(++n);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.video_recycleView);
        assertEquals(1, list.getAdapter().getItemCount());

        // Load-more answered 404 or with a bad status ends the footer.
        for (String answer : bad) {
            contents = answer;
            ReflectionHelpers.callInstanceMethod(layout, "checkLoadMore");
            answered(++n);
            assertFalse((Boolean) ReflectionHelpers.getField(layout, "loadingMore"));
        }

        // A refresh whose answer comes once the tab has been removed.
        contents = "not json";
        listener.onRefresh(layout);
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        answered(++n);
    }
}
