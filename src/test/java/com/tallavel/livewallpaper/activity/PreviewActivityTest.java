/*
 * Exercises PreviewActivity against a LocalServer whose dispatcher serves the sample MP4 for paths
 * ending in .mp4 and the sample JPEG for any other path. It records every path except the cover in
 * fetched. Each test opens the screen through open, which builds a ContentBean from a hand-written
 * parcel, then drives clicks and fake surface callbacks. Downloads run on real threads, so waitFor
 * alternates short real sleeps with 20 ms looper steps until the UI, a toast or a started intent
 * shows the result. Records are read through a fresh DAO session, and MediaPlayers are collected
 * by a create listener set in setUp.
 */
package com.tallavel.livewallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcel;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.arialyy.aria.core.Aria;
import com.tallavel.livewallpaper.LocalServer;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.dao.DaoMaster;
import com.tallavel.livewallpaper.dao.VideoBean;
import com.tallavel.livewallpaper.dao.VideoBeanDao;
import com.tallavel.livewallpaper.entity.GitVideoEntity.CategaryBean.ContentBean;
import com.tallavel.livewallpaper.retrofit.AriaDownloadUtils;
import com.tallavel.livewallpaper.wallpaper.LiveWallpaperService;

import dmax.dialog.SpotsDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The preview of a catalogue item: download from a local server, its record, set as wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    @Rule
    public final LocalServer local = new LocalServer(new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            String path = request.getPath();
            if (!path.equals("/m/thumb.jpg")) { // the cover Picasso shows
                fetched.add(path);
            }
            // Every path not ending in .mp4 gets the JPEG bytes, including the cover and
            // /m/other.jpg.
            MockResponse response = new MockResponse().setBody(new Buffer().write(path.endsWith(".mp4") ? mp4 : jpg));
            // Only sea.jpg is throttled to 1024 bytes per 150 ms, so its download is spread over
            // time and a partial percentage can be seen. Other responses arrive whole.
            return path.equals("/m/sea.jpg") ? response.throttleBody(1024, 150, TimeUnit.MILLISECONDS) : response;
        }
    });
    private final MockWebServer server = local.server;
    private Application app;
    private volatile byte[] jpg; // set in setUp, read on the server's threads
    private volatile byte[] mp4;
    /**
     * Every MediaPlayer created during the test, in creation order. Index 0 is the preview's
     * player and index 1 the wallpaper engine's.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private final List<String> fetched = new CopyOnWriteArrayList<>(); // downloads asked for

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Paths are relative to the directory the tests run from.
        jpg = Files.readAllBytes(new File("stubs/server/data/media/sample.jpg").toPath());
        mp4 = Files.readAllBytes(new File("stubs/server/data/media/sample.mp4").toPath());
        // The spinner animates for ever: frames run only as the clock advances (see idle()).
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
    }

    @Test
    public void imageItemDownloadsWithProgressThenSetsWallpaper() throws Exception {
        String url = server.url("/m/sea.jpg").toString();
        ActivityController<PreviewActivity> controller = open(url, true);
        final Button download = (Button) controller.get().findViewById(R.id.btn_download);

        download.performClick();
        // A one-element array so the anonymous Callable can set it. The |= keeps it true once any
        // poll saw a text such as " 42%", and the pattern requires that leading space.
        final boolean[] sawPercent = {false};
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                sawPercent[0] |= download.getText().toString().matches(" \\d+%");
                return "已下载".equals(download.getText().toString());
            }
        });
        assertTrue("progress shown", sawPercent[0]);
        assertEquals("已下载", download.getText().toString());
        assertFalse(download.isEnabled());
        assertEquals(View.GONE, controller.get().findViewById(R.id.progress_bar).getVisibility());
        // Exactly one row, keyed by the item URL and pointing at the saved file.
        List<VideoBean> rows = dao().queryBuilder().list();
        assertEquals(1, rows.size());
        assertEquals(url, rows.get(0).getKey());
        File file = new File(rows.get(0).getFile_path());
        // The file must lie under the download directory and hold exactly the served bytes.
        assertTrue(file.getPath(), file.getPath().startsWith(AriaDownloadUtils.RESUFT_VEDIO_PATH));
        assertTrue(Arrays.equals(jpg, Files.readAllBytes(file.toPath())));
        // The finished download is also announced by this broadcast, the last one the app sent.
        assertEquals("com.tallavel.livewallpaper.download", lastBroadcastAction());

        setAndExpectWallpaper(controller.get());
        // Only sea.jpg was fetched, so setting the wallpaper used the downloaded file and made no
        // second request.
        assertEquals(Arrays.asList("/m/sea.jpg"), fetched);
        controller.destroy();
    }

    @Test
    public void videoItemPlaysAfterConsentAndSetDownloadsThenOpensLiveWallpaper() throws Exception {
        String url = server.url("/m/flow.mp4").toString();
        String preview = server.url("/m/flow_preview.mp4").toString();
        // Registers the preview URL with the media shadow (2000 ms long, no prepare delay) so a
        // player can be given it as its data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(preview), new ShadowMediaPlayer.MediaInfo(2000, 0));
        final ActivityController<PreviewActivity> controller = open(url, false);
        PreviewActivity activity = controller.get();

        // Not on Wi-Fi: the consent dialog; play starts the preview once the surface exists.
        MaterialDialog consent = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.preview_net_hint), consent.getContentView().getText().toString());
        consent.getActionButton(DialogAction.POSITIVE).performClick();
        // Robolectric creates no real surface, so the holder's callbacks are fired by hand.
        surfaceCreated(activity);
        idle();
        // The first player holds the _preview.mp4 URL that open derived from the item URL.
        assertEquals(DataSource.toDataSource(preview), shadowOf(players.get(0)).getDataSource());
        assertTrue(players.get(0).isPlaying());

        activity.findViewById(R.id.btn_set).performClick();
        // Set downloads the video first. Waiting for any started activity covers both the download
        // and the chooser launch.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(controller.get()).peekNextStartedActivity() != null;
            }
        });
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        // The chooser names LiveWallpaperService as the component to preview.
        ComponentName component = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(LiveWallpaperService.class.getName(), component.getClassName());
        assertEquals("com.tallavel.livewallpaper.download", lastBroadcastAction());
        // This test's only row is the video just downloaded.
        String path = dao().queryBuilder().list().get(0).getFile_path();
        assertTrue(Arrays.equals(mp4, Files.readAllBytes(new File(path).toPath())));

        // The service plays the path it was handed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The engine comes straight from the service and is given its own holder. Its player is
        // the second one created.
        LiveWallpaperService.Engine engine = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        assertEquals(DataSource.toDataSource(path), shadowOf(players.get(1)).getDataSource());

        // Once the wallpaper runs, coming back confirms and closes the preview.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        // Making the service the active component is the state the restarted screen is expected to
        // find.
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, LiveWallpaperService.class));
        // Pause, stop, then restart stands for returning from the chooser. The toast and the
        // finish follow the restart.
        controller.pause().stop().restart();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void recordsAndEventsOfOtherDownloads() throws Exception {
        String url = server.url("/m/sea.jpg").toString();

        // Recorded file gone: the row is dropped and the item can be downloaded again.
        dao().insert(new VideoBean(null, url, "/nowhere/sea.jpg", "海边", "1MB", url, true));
        ActivityController<PreviewActivity> controller = open(url, true);
        Button download = (Button) controller.get().findViewById(R.id.btn_download);
        // Opening the screen alone removed the stale row.
        assertEquals(0, dao().queryBuilder().list().size());
        assertEquals("下载", download.getText().toString());
        assertTrue(download.isEnabled());

        // A finished download of another URL records nothing and leaves the item undone.
        final View progress = controller.get().findViewById(R.id.progress_bar);
        // Forced visible so that its hiding shows that the other download's completion reached
        // this screen.
        progress.setVisibility(View.VISIBLE);
        File other = new File(app.getCacheDir(), "other.jpg");
        // Started through Aria for this activity, so the screen sees a completion event for a URL
        // that is not its item.
        Aria.download(controller.get()).load(server.url("/m/other.jpg").toString()).setFilePath(other.getPath()).start();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progress.getVisibility() == View.GONE;
            }
        });
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(other.exists());
        assertNotEquals("已下载", download.getText().toString());
        assertEquals(0, dao().queryBuilder().list().size());
        controller.destroy();

        // Already downloaded: shown as such, and set uses the file without fetching it again.
        File saved = new File(AriaDownloadUtils.RESUFT_VEDIO_PATH, "sea.jpg");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), jpg);
        dao().insert(new VideoBean(null, url, saved.getPath(), "海边", "1MB", url, true));
        controller = open(url, true);
        download = (Button) controller.get().findViewById(R.id.btn_download);
        assertEquals("已下载", download.getText().toString());
        assertFalse(download.isEnabled());
        setAndExpectWallpaper(controller.get());
        // fetched still holds only the other download from earlier in this test, so setting the
        // wallpaper requested nothing.
        assertEquals(Arrays.asList("/m/other.jpg"), fetched);
        controller.destroy();

        // A video item whose consent is refused plays nothing.
        controller = open(server.url("/m/flow.mp4").toString(), false);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // With consent refused, even a created surface starts no player, so the listener records
        // none.
        surfaceCreated(controller.get());
        idle();
        assertTrue(players.isEmpty());
        controller.destroy();
    }

    @Test
    public void surfaceMadeAgainOnReturnKeepsTheOnePlayer() {
        String preview = server.url("/m/flow_preview.mp4").toString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(preview), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ActivityController<PreviewActivity> controller = open(server.url("/m/flow.mp4").toString(), false);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        surfaceCreated(controller.get());
        idle();
        // Leaving and coming back, followed by a second surfaceCreated as on return. The player
        // count must stay one and the player must keep playing.
        controller.pause().stop().restart().resume();
        surfaceCreated(controller.get());
        idle();
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        controller.destroy();
    }

    @Test
    public void refusedOrCancelledConsentClosesTheSpinner() {
        // Pass 0 refuses with the negative button and pass 1 cancels the dialog. Neither may leave
        // a SpotsDialog showing.
        for (int i = 0; i < 2; i++) {
            ActivityController<PreviewActivity> controller = open(server.url("/m/flow.mp4").toString(), false);
            MaterialDialog consent = (MaterialDialog) ShadowDialog.getLatestDialog();
            if (i == 0) {
                consent.getActionButton(DialogAction.NEGATIVE).performClick();
            } else {
                consent.cancel();
            }
            idle();
            // The list holds dialogs shown earlier too, so a SpotsDialog may appear in it as long
            // as it is no longer showing.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                assertFalse(shown instanceof SpotsDialog && shown.isShowing());
            }
            controller.destroy();
        }
    }

    private ActivityController<PreviewActivity> open(String url, boolean image) {
        Parcel parcel = Parcel.obtain(); // ContentBean's fields in its parcel order
        parcel.writeString(image ? "海边" : "流动色彩");
        parcel.writeString("1MB");
        parcel.writeString(url);
        parcel.writeString(server.url("/m/thumb.jpg").toString());
        // The preview URL is the item URL with .mp4 replaced by _preview.mp4. An image URL passes
        // through unchanged.
        parcel.writeString(url.replace(".mp4", "_preview.mp4"));
        // One byte set only for images, then a second byte written as 0.
        parcel.writeByte((byte) (image ? 1 : 0));
        parcel.writeByte((byte) 0);
        // Rewinds so the CREATOR reads the fields from the start.
        parcel.setDataPosition(0);
        ContentBean bean = ContentBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The bean travels as a Parcelable extra under the activity's own key.
        Intent intent = new Intent(app, PreviewActivity.class).putExtra(PreviewActivity.NETBEAN, bean);
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        // One 20 ms step runs work posted during setup, such as showing the consent dialog.
        idle();
        return controller;
    }

    private void setAndExpectWallpaper(PreviewActivity activity) throws Exception {
        // Cleared first, so an older toast with the same text cannot end the wait early.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_set).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "设置成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // Setting an image leaves a bitmap on the shadow for the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    private void surfaceCreated(PreviewActivity activity) {
        // Every callback registered on the surface view's fake holder is invoked with the view's
        // holder.
        for (SurfaceHolder.Callback callback : shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(activity.surfaceView.getHolder());
        }
    }

    private VideoBeanDao dao() {
        // Opens videobean.db by name, so reads see rows the activity wrote and inserted rows are
        // there for it.
        return new DaoMaster(new DaoMaster.DevOpenHelper(app, "videobean.db", null).getWritableDatabase())
                .newSession().getVideoBeanDao();
    }

    private String lastBroadcastAction() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).getAction();
    }

    private static void idle() {
        // Advances only 20 ms of virtual time, so each step runs due work without driving the
        // paused spinner's frames far ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs posted work until the condition holds (at most 10 s). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of 50 ms real sleep plus a looper step. On timeout it returns quietly,
        // and the caller's assertions report the failure.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            idle();
        }
    }
}
