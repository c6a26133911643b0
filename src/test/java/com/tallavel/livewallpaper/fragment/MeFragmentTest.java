/*
 * Stands in for the device's media store with a content provider registered under
 * MediaStore.AUTHORITY; each test sets its video rows through videos before MainActivity is built.
 * openLocalTab selects the local tab, waits until the list has children, and drains the intents
 * started on launch, so the next started intent belongs to a tap. External storage is pointed at
 * the parent of the app's video folder, so the DCIM files and that folder share one storage. The
 * tests cover which rows are listed, that every thumbnail cursor gets closed, and what a tap or a
 * camera result leads to.
 */
package com.tallavel.livewallpaper.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tallavel.livewallpaper.LocalServer;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.activity.CropVideoActivity;
import com.tallavel.livewallpaper.activity.MainActivity;
import com.tallavel.livewallpaper.entity.BitmapEntity;
import com.tallavel.livewallpaper.retrofit.AriaDownloadUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The local videos tab: MediaStore listing, the tap checks and the camera result. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    // The recommend tab fetches too: it gets a local server that answers 404.
    @Rule
    public final LocalServer local = new LocalServer(LocalServer.NOT_FOUND);
    private File dcim;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // One external storage for the whole run, the one the app's folder was computed from.
        File ext = new File(AriaDownloadUtils.RESUFT_VEDIO_PATH).getParentFile();
        dcim = new File(ext, "DCIM");
        dcim.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(ext.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // CAMERA is granted too, for the capture test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private static String file(File dir, String name) throws Exception {
        dir.mkdirs();
        // The content is three arbitrary bytes; the returned string is the file's path, the value
        // the provider reports as DATA.
        return Files.write(new File(dir, name).toPath(), new byte[]{1, 2, 3}).toString();
    }

    /** The device's media store: the given video rows, no thumbnails (each cursor kept). */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; videos fills rows before
         * registering it.
         */
        static Object[][] rows;
        static final List<Cursor> thumbs = new CopyOnWriteArrayList<>();

        @Override
        public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Any URI whose path mentions thumbnails gets an empty cursor with the requested
            // columns, kept in thumbs so a test can check that it was closed.
            if (uri.getPath().contains("thumbnails")) {
                thumbs.add(new MatrixCursor(projection));
                return thumbs.get(thumbs.size() - 1);
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DISPLAY_NAME});
            for (Object[] row : rows) {
                // The projection, selection and sort order are ignored. Each row is title, path,
                // size, duration and id, with the title repeated as the display name.
                cursor.addRow(Arrays.asList(row[0], row[1], row[2], row[3], row[4], row[0]));
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static void videos(Object[]... rows) {
        Media.rows = rows;
        Media.thumbs.clear();
        // Registers a provider instance under the media store authority, so the app's queries land
        // here.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    private RecyclerView openLocalTab() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.main_navigation)).setSelectedItemId(R.id.tab_menu_me);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.me_recycleview);
        // Up to 200 rounds of 50 ms real sleep plus 20 ms virtual time, until the adapter is set
        // and at least one row is laid out.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getChildCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Empties the started-activity queue so that the next intent read belongs to a tap.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drops what the start itself opened
        }
        return list;
    }

    private static String name(RecyclerView list, int i) {
        // Indexes laid-out child views, not adapter positions.
        return ((TextView) list.getChildAt(i).findViewById(R.id.item_me_videoname)).getText().toString();
    }

    @Test
    public void listsExistingMp4sOutsideTheAppFolderAndTapOpensCrop() throws Exception {
        String a = file(dcim, "a.mp4");
        // Only a and b of the seven rows are listed: c.avi fails the extension, zero has no
        // duration, gone.mp4 is never written, own lies in the app's folder and nopath has no
        // path; b.MP4 passes despite its upper-case extension.
        videos(new Object[]{"a", a, 1000L, 3000, 1},
                new Object[]{"b", file(dcim, "b.MP4"), 2000L, 4000, 2},
                new Object[]{"avi", file(dcim, "c.avi"), 10L, 3000, 3},
                new Object[]{"zero", file(dcim, "d.mp4"), 10L, 0, 4},
                new Object[]{"gone", new File(dcim, "gone.mp4").getPath(), 10L, 3000, 5},
                new Object[]{"own", file(new File(AriaDownloadUtils.RESUFT_VEDIO_PATH), "w.mp4"), 10L, 3000, 6},
                new Object[]{"nopath", null, 10L, 3000, 7});

        RecyclerView list = openLocalTab();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("a", name(list, 0));
        assertEquals("b", name(list, 1));

        list.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropVideoActivity.class.getName(), started.getComponent().getClassName());
        // The crop screen receives the tapped video's path as the entity uri.
        assertEquals(a, ((BitmapEntity) started.getParcelableExtra(CropVideoActivity.CROP_VEDIO_ENTITY)).getUri());
    }

    @Test
    public void thumbnailCursorsAreClosed() throws Exception {
        videos(new Object[]{"a", file(dcim, "a.mp4"), 1000L, 3000, 1});
        openLocalTab();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment) {
                ((MeFragment) fragment).localVideo();
            }
        }
        assertEquals(2, Media.thumbs.size()); // the scan's and localVideo's
        for (Cursor thumb : Media.thumbs) {
            assertTrue(thumb.isClosed());
        }
    }

    @Test
    public void tapChecksAndCameraResult() throws Exception {
        String gone = file(dcim, "gone.mp4");
        // 50 MiB plus one byte, 52428801, is over the size limit the tap checks; gone exists at
        // scan time and is deleted before its tap.
        videos(new Object[]{"big", file(dcim, "big.mp4"), 50L * 1024 * 1024 + 1, 3000, 1},
                new Object[]{"gone", gone, 1000L, 3000, 2});
        RecyclerView list = openLocalTab();

        list.getChildAt(0).performClick();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.me_size_error)));
        new File(gone).delete();
        list.getChildAt(1).performClick();
        assertTrue(ShadowToast.showedToast("文件不存在"));
        // Neither refused tap starts an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the camera: its recording opens the crop screen, a cancelled one gives the toast
        activity.findViewById(R.id.btn_open_camera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // The recording is written through the app's file provider URI.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.tallavel.livewallpaper.fileprovider", output.getAuthority());
        // RESULT_OK with an empty intent is enough to open the crop screen for a file under the
        // app's video folder.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropVideoActivity.class.getName(), crop.getComponent().getClassName());
        BitmapEntity recorded = crop.getParcelableExtra(CropVideoActivity.CROP_VEDIO_ENTITY);
        assertTrue(recorded.getUri().startsWith(AriaDownloadUtils.RESUFT_VEDIO_PATH));

        activity.findViewById(R.id.btn_open_camera).performClick();
        capture = shadowOf(activity).getNextStartedActivity();
        // A cancelled capture only toasts; nothing else is started.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowToast.showedToast("取消了拍摄"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
