/*
 * Seeds videobean.db through the DAO with rows whose files are small PNGs in the external files
 * directory. It then opens MainActivity, waits for the recommend tab's failure toast and switches
 * to the downloads tab. Assertions check three things: the bound row views, the latest toast, and
 * the database row reloaded past the DAO's cache. Rows are addressed by adapter position, so each
 * deletion shifts the positions that later steps use. Every helper that reads a row or a toast
 * first idles 100 ms of virtual time so the list has laid out.
 */
package com.tallavel.livewallpaper.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tallavel.livewallpaper.LocalServer;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.activity.MainActivity;
import com.tallavel.livewallpaper.dao.DaoMaster;
import com.tallavel.livewallpaper.dao.VideoBean;
import com.tallavel.livewallpaper.dao.VideoBeanDao;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * The downloads tab, reached through MainActivity's bottom tab, over rows stored in the app's
 * videobean.db. The recommend tab shown first asks a local server that has nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final LocalServer local = new LocalServer(LocalServer.NOT_FOUND);
    private VideoBeanDao dao;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Opens the same database file name as the app, so rows inserted here are the ones the
        // downloads tab lists.
        dao = new DaoMaster(new DaoMaster.DevOpenHelper(app, "videobean.db", null).getWritableDatabase())
                .newSession().getVideoBeanDao();
    }

    /** Runs what is due, and the frames (list layout) of the next 100 ms. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private File file(String name) throws Exception {
        // Every file gets the same 8x8 PNG bytes whatever its extension, so city.mp4 holds a
        // picture too.
        File file = new File(app.getExternalFilesDir(null), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private long insert(String name, String size, File file, boolean hasImage) {
        // A null id lets the DAO assign one, which insert returns for later lookups through
        // stored.
        return dao.insert(new VideoBean(null, "", file.getPath(), name, size, name, hasImage));
    }

    /** What the database holds now (not this session's cached object). */
    private VideoBean stored(long id) {
        // Clears the session's identity scope so load reads the row from the database, which gives
        // null once the row has been deleted.
        dao.detachAll();
        return dao.load(id);
    }

    private void openTab() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The recommend tab shown first toasts that the server has no catalogue; wait for it.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(100);
            idle();
        }
        activity.findViewById(R.id.tab_menu_download).performClick();
        idle();
        list = (RecyclerView) activity.findViewById(R.id.download_recycle);
    }

    private View row(int position) {
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private String latestToast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void listsRowsAndSetsAnImageAsWallpaper() throws Exception {
        // Rows list in insertion order here. The 25-character name shows only its last 16
        // characters, and of the comma-separated sizes city shows 1.3M, while crop, whose second
        // part is 0.0K, shows 3.0M.
        insert("download-0123456789abcdef", "1.2M", file("beach.png"), true);
        insert("city", "5.0M,1.3M", file("city.mp4"), false);
        insert("crop", "3.0M,0.0K", file("crop.mp4"), false);
        openTab();

        assertEquals(3, list.getAdapter().getItemCount());
        // A longer name shows its last 16 characters; a size shows its estimate unless that is 0.0K.
        assertEquals("0123456789abcdef", text(0, R.id.item_download_name));
        assertEquals("1.2M", text(0, R.id.item_download_size));
        assertEquals("city", text(1, R.id.item_download_name));
        assertEquals("1.3M", text(1, R.id.item_download_size));
        assertEquals("3.0M", text(2, R.id.item_download_size));

        // The progress dialog spins without end, so frames now come only as the clock is moved on.
        ShadowChoreographer.setPaused(true);
        row(0).findViewById(R.id.btn_download_usewall).performClick();
        // Real sleeps alongside 100 ms of virtual time each round let work on other threads
        // finish, up to about 10 s; afterwards the shadow WallpaperManager must hold a system
        // bitmap.
        for (int i = 0; i < 100 && !"设置成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    private void rename(String name) {
        // Always acts on row 1, the city row at that point: the first EditText found in the
        // dialog's decor view takes the new name, and the positive button submits it.
        row(1).findViewById(R.id.tv_resetFileName).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void editModeRenamesDeletesAndDropsMissingFiles() throws Exception {
        insert("beach", "1.2M", file("beach.png"), true);
        long cityId = insert("city", "5.0M", file("city.mp4"), false);
        // The gone row points at a file that is never written.
        long goneId = insert("gone", "2.0M", new File(app.getExternalFilesDir(null), "gone.mp4"), false);
        openTab();

        activity.findViewById(R.id.toolbar_download_edit).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_edit_finish).getVisibility());
        // In edit mode, row 1 shows the rename control and hides the wallpaper button; tapping the
        // row body only toasts.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.tv_resetFileName).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.btn_download_usewall).getVisibility());
        row(1).performClick();
        assertEquals(app.getString(R.string.click_btn_done), latestToast());

        // Rename: empty, 17 characters and a stored name are each refused and change nothing.
        String[] bad = {"", "abcdefghijklmnopq", "beach"};
        // Toast ids in the same order as the bad names: empty, too long, already stored.
        int[] toasts = {R.string.dwonload_reset_FileNameIsEmpty, R.string.edit_prompt,
                R.string.dwonload_reset_FileExsist};
        for (int i = 0; i < bad.length; i++) {
            rename(bad[i]);
            assertEquals(app.getString(toasts[i]), latestToast());
            assertEquals("city", text(1, R.id.item_download_name));
            // Each refusal leaves both the shown name and the stored one unchanged.
            assertEquals("city", stored(cityId).getName());
        }
        rename("night-city");
        idle();
        assertEquals("night-city", text(1, R.id.item_download_name));
        assertEquals("night-city", stored(cityId).getName());

        // Delete asks first; yes removes the row from the list and the database.
        row(1).findViewById(R.id.download_delate).performClick();
        // Delete first opens a confirmation dialog; only its positive action removes anything.
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(app.getString(R.string.me_is_delete), latestToast());
        // Two rows are left, beach and gone, so gone now sits at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertNull(stored(cityId));

        // Out of edit mode, using a row whose file is gone drops it.
        activity.findViewById(R.id.download_edit_finish).performClick();
        // Row 1 is now the gone row; its missing file makes the tap toast and drops the row from
        // both the list and the database, leaving beach alone at position 0.
        row(1).findViewById(R.id.btn_download_usewall).performClick();
        assertEquals(app.getString(R.string.dwonload_delete), latestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(stored(goneId));
        assertEquals("beach", text(0, R.id.item_download_name));
    }
}
