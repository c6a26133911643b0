/*
 * Runs the crop screen under Robolectric against a bundled mp4. Each test copies the sample into a
 * Movies folder on shadowed external storage, moves the two range bars, taps finish, then checks
 * the toast, the database rows and the written file. The storage root is the parent of the app's
 * output folder, so the output lands inside the shadowed storage. Rows are read back through a
 * fresh DAO session on the same database name.
 */
package com.tallavel.livewallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.coremedia.iso.IsoFile;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.dao.DaoMaster;
import com.tallavel.livewallpaper.dao.VideoBean;
import com.tallavel.livewallpaper.entity.BitmapEntity;
import com.tallavel.livewallpaper.retrofit.AriaDownloadUtils;
import com.tallavel.livewallpaper.unit.TimeChange;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The crop screen: trims the chosen range of a real mp4 into the app's folder and records it. */
@RunWith(RobolectricTestRunner.class)
public class CropVideoActivityTest {
    private File movies;
    private File appDir;

    @Before
    public void setUp() {
        appDir = new File(AriaDownloadUtils.RESUFT_VEDIO_PATH);
        File ext = appDir.getParentFile();
        movies = new File(ext, "Movies");
        movies.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(ext.toPath());
        // Mounted state and both storage permissions are set before any screen is built, so
        // storage checks in the app see mounted storage and granted permissions.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A 4 s mp4 (video with a key frame every 0.5 s, and audio), about 15 KB. */
    private File sample() throws Exception {
        File f = new File(movies, "clip.mp4");
        Files.copy(getClass().getResourceAsStream("/crop_sample.mp4"), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return f;
    }

    /** Opens the crop screen for src, moves the range's two bars, taps finish, waits for the end. */
    private void crop(File src, String name, int left, int right) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropVideoActivity.class)
                .putExtra(CropVideoActivity.CROP_VEDIO_ENTITY, new BitmapEntity(name, src.getPath(), src.length(), "", 4000));
        CropVideoActivity activity = Robolectric.buildActivity(CropVideoActivity.class, intent).setup().get();
        ViewGroup trimmer = (ViewGroup) activity.findViewById(R.id.crop_timeLine);
        List<SeekBar> bars = new ArrayList<>();
        // The range bars are the trimmer's SeekBar children in child order: first the left bar,
        // then the right.
        for (int i = 0; i < trimmer.getChildCount(); i++) {
            if (trimmer.getChildAt(i) instanceof SeekBar) {
                bars.add((SeekBar) trimmer.getChildAt(i));
            }
        }
        bars.get(0).setProgress(left);
        bars.get(1).setProgress(right);
        activity.findViewById(R.id.tv_me_editwall_finish).performClick();
        // Task by task: the spinning dialog's endless animation would keep idle() from returning.
        long end = System.currentTimeMillis() + 10000;
        // Runs main-looper tasks one at a time until the activity finishes or 10 s of wall time
        // pass; when the looper is idle it sleeps 20 ms so work on other threads can post its
        // result.
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // Both success and failure are expected to close the screen; a crop that hangs fails here.
        assertTrue(activity.isFinishing());
    }

    private static List<VideoBean> rows() {
        return new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "videobean.db", null)
                .getWritableDatabase()).newSession().getVideoBeanDao().loadAll();
    }

    @Test
    public void trimsTheRangeIntoANewShorterFileAndRecordsIt() throws Exception {
        File src = sample();
        crop(src, "clip", 20, 70);

        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.main_crop_hint)));
        List<VideoBean> rows = rows();
        assertEquals(1, rows.size());
        assertEquals("clip", rows.get(0).getName());
        // The stored size is the source size, then half of it as 5 * length / 10; a 15360-byte
        // source gives "15.0K,7.5K".
        assertEquals(TimeChange.bytes2kb(src.length()) + "," + TimeChange.bytes2kb(5 * src.length() / 10), rows.get(0).getSize());
        File out = new File(rows.get(0).getFile_path());
        // The new file goes into the app's output folder, not beside the source.
        assertEquals(appDir, out.getParentFile());
        IsoFile iso = new IsoFile(out.getPath());
        // Multiplying before dividing keeps whole milliseconds: duration 1500 at timescale 600
        // gives 1500 * 1000 / 600 = 2500 ms.
        long ms = iso.getMovieBox().getMovieHeaderBox().getDuration() * 1000 / iso.getMovieBox().getMovieHeaderBox().getTimescale();
        iso.close();
        // The 20 to 70 range of the 4 s clip must give at least 2000 ms and less than 3000 ms.
        assertTrue("duration " + ms, ms >= 2000 && ms < 3000);
    }

    @Test
    public void sameNameGetsADigitAndAnUncuttableFileShowsTheError() throws Exception {
        File src = sample();
        crop(src, "clip", 20, 70);
        // Reusing the name clip must give the second row the name clip followed by exactly one
        // digit, as the pattern requires.
        crop(src, "clip", 0, 50);
        List<VideoBean> rows = rows();
        assertEquals(2, rows.size());
        assertEquals("clip", rows.get(0).getName());
        assertTrue(rows.get(1).getName(), rows.get(1).getName().matches("clip[0-9]"));

        File bad = new File(movies, "bad.mp4");
        // Text bytes with an mp4 name cannot be cut: the error toast must show and no third row
        // may be added.
        Files.write(bad.toPath(), "not a video".getBytes("UTF-8"));
        crop(bad, "bad", 20, 70);
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.main_crop_error)));
        assertEquals(2, rows().size());
    }
}
