/*
 * Checks that two downloads handed to DownloadIntentService one after the other both end up as
 * rows in its video database. The local server answers every path with a small body, each item is
 * built from a hand-written Parcel and passed to the service in an Intent with the string
 * AriaDownloadUtils returns, and the test then polls the database while idling the main looper
 * until both rows appear.
 */
package com.tallavel.livewallpaper.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.tallavel.livewallpaper.LocalServer;
import com.tallavel.livewallpaper.dao.DaoMaster;
import com.tallavel.livewallpaper.dao.VideoBeanDao;
import com.tallavel.livewallpaper.entity.GitVideoEntity.CategaryBean.ContentBean;
import com.tallavel.livewallpaper.retrofit.AriaDownloadUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The older download path: the service records each item and stores it when its download completes.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadIntentServiceTest {

    /**
     * Every request, whatever its path, is answered 200 with a body naming that path, so each
     * download gets its own non-empty content.
     */
    @Rule
    public final LocalServer local = new LocalServer(new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            return new MockResponse().setBody("video " + request.getPath());
        }
    });

    @Test
    public void twoDownloadsRequestedBeforeEitherCompletesAreBothStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadIntentService service = Robolectric.setupService(DownloadIntentService.class);
        for (String name : new String[]{"first", "second"}) {
            String url = local.server.url("/m/" + name + ".mp4").toString();
            // Seven values are written: name, size text, the URL three times and two zero bytes;
            // createFromParcel reads them in the same order, so adding or reordering a field in
            // ContentBean's parcel code must be mirrored here.
            Parcel parcel = Parcel.obtain(); // ContentBean's fields in its parcel order
            parcel.writeString(name);
            parcel.writeString("1KB");
            parcel.writeString(url);
            parcel.writeString(url);
            parcel.writeString(url);
            parcel.writeByte((byte) 0);
            parcel.writeByte((byte) 0);
            // Rewinds the parcel; without this createFromParcel would start reading past the
            // written data.
            parcel.setDataPosition(0);
            ContentBean bean = ContentBean.CREATOR.createFromParcel(parcel);
            String path = AriaDownloadUtils.getInstance().DownloadFile(app, url, name, ".mp4");
            Intent intent = new Intent(app, DownloadIntentService.class)
                    .putExtra(DownloadIntentService.SERVICE_INTENT_BEAN, bean)
                    .putExtra(DownloadIntentService.SERVICE_INTENT_STRING, path);
            // Both calls are made for each item inside the loop, so both items reach the service
            // before the test waits on anything.
            service.onStart(intent, 1);
            service.onHandleIntent(intent);
        }
        // Opens the database named videobean.db; the assertions below expect the service's stored
        // rows there.
        VideoBeanDao dao = new DaoMaster(new DaoMaster.DevOpenHelper(app, "videobean.db", null)
                .getWritableDatabase()).newSession().getVideoBeanDao();
        // Up to 100 rounds of 50 ms sleep plus 20 ms of main-looper time, about 7 s at most,
        // stopping as soon as two rows exist; idling lets completion work posted to the main
        // thread run.
        for (int i = 0; i < 100 && dao.count() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(2, dao.count());
        // Rows are keyed by the download URL, so the first URL must map to the row named first,
        // showing the two items were not mixed up.
        assertEquals("first", dao.queryBuilder().where(VideoBeanDao.Properties.Key.eq(
                local.server.url("/m/first.mp4").toString())).unique().getName());
    }
}
