/*
 * Renders JokeFragment in MainActivity's container while a local server hands out 45 generated
 * PNGs, one solid colour per entry, picked by the n parameter of the picture path. Robolectric's
 * native graphics mode keeps real pixel data, so a colour written by eraseColor survives
 * compression and decoding and can be read back. With the choreographer paused, the tests advance
 * virtual time explicitly and add real sleeps wherever the server's answers must arrive. One test
 * follows paging and a picture opened in PictureActivity down to its centre pixel; the other
 * breaks one picture and checks its row, then the list after a back-stack round trip.
 */
package com.tallavel.livewallpaper.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavel.livewallpaper.LocalServer;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.activity.MainActivity;
import com.tallavel.livewallpaper.activity.PictureActivity;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The jokes list (unjoined): shown by the test in MainActivity's fragment container, its pictures
 * served by a local server in a colour of their own per entry (?n=entry).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JokeFragmentTest {

    @Rule
    public final LocalServer local = new LocalServer(new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            String path = request.getPath();
            if (!path.startsWith("/media/sample.jpg?n=")) {
                return new MockResponse().setResponseCode(404);
            }
            // The entry is everything after n=, so /media/sample.jpg?n=25 serves pictures[25].
            int entry = Integer.parseInt(path.substring(path.indexOf("n=") + 2));
            return new MockResponse().setBody(new Buffer().write(pictures[entry]));
        }
    });
    /**
     * Always replaced as a whole, never edited in place, so the volatile write publishes a
     * complete array to the server's threads.
     */
    private volatile byte[][] pictures; // set in setUp, read on the server's threads

    private static int colour(int entry) {
        // Red steps by 5 per entry while green and blue stay fixed, so the 45 entries all differ:
        // entry 25 is rgb(125, 90, 160) and entry 44 reaches red 220. Alpha is always 0xFF.
        return Color.rgb(entry * 5, 90, 160);
    }

    @Before
    public void setUp() throws Exception {
        // The pictures are made here, on the main thread; the server only hands them out.
        byte[][] pictures = new byte[45][];
        for (int entry = 0; entry < pictures.length; entry++) {
            // A small solid bitmap, so any pixel of it carries the entry's colour.
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colour(entry));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            pictures[entry] = png.toByteArray();
        }
        this.pictures = pictures;
    }

    /** Runs what is due, and the frames of the next 100 ms. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void listsLoadsMoreAndOpensThePicture() throws Exception {
        // The rows' progress bars spin without end, so frames come only as the clock is moved on.
        ShadowChoreographer.setPaused(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment, new JokeFragment()).commitNow();
        idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycle);
        // The first page holds 20 entries, and labels count from 1, so position 0 shows the first
        // joke's label.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("第1条笑话", ((TextView) list.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.item_tv)).getText().toString());

        // Scrolling to the end loads the next 20 after a while.
        list.scrollBy(0, 100000);
        // 3 s of virtual time covers the delayed load of the next page, which lifts the count from
        // 20 to 40.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(40, list.getAdapter().getItemCount());
        list.scrollToPosition(25);
        idle();
        assertEquals("第26条笑话", ((TextView) list.findViewHolderForAdapterPosition(25)
                .itemView.findViewById(R.id.item_tv)).getText().toString());

        list.findViewHolderForAdapterPosition(25).itemView.findViewById(R.id.iv_picture).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Other activities may be started around the tap, so intents are drained until the one for
        // PictureActivity, which carries the tapped position.
        while (intent != null && !new ComponentName(activity, PictureActivity.class).equals(intent.getComponent())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(25, intent.getIntExtra("position", -1));

        PictureActivity picture = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
        ImageView image = (ImageView) picture.findViewById(R.id.picture_image);
        int centre = 0;
        // Polls for up to 10 s until the decoded picture shows entry 25's colour; comparing hex
        // strings makes a failure message readable.
        for (int i = 0; i < 100 && centre != colour(25); i++) {
            Thread.sleep(100);
            idle();
            centre = centrePixel(image.getDrawable());
        }
        assertEquals(Integer.toHexString(colour(25)), Integer.toHexString(centre));
    }

    @Test
    public void aFailedPictureStopsItsBarAndShownAgainListsTheSame() throws Exception {
        byte[][] pictures = this.pictures.clone();
        // An empty body cannot be decoded, so the load for entry 1 fails.
        pictures[1] = new byte[0]; // not a picture
        this.pictures = pictures;
        ShadowChoreographer.setPaused(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        manager.beginTransaction().replace(R.id.main_fragment, new JokeFragment()).commitNow();
        idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycle);
        View bar = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.progressbar);
        // Waits up to 10 s for the bar to leave the visible state once the failed load is
        // reported.
        for (int i = 0; i < 100 && bar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(View.GONE, bar.getVisibility());

        // Back from the back stack, the list holds the same 20 jokes.
        manager.beginTransaction().replace(R.id.main_fragment, new Fragment()).addToBackStack(null).commit();
        manager.executePendingTransactions();
        manager.popBackStackImmediate();
        idle();
        assertEquals(20, list.getAdapter().getItemCount());
    }

    private static int centrePixel(Drawable drawable) {
        // No drawable, or one with no intrinsic size, yields 0, which never matches an entry
        // colour because every entry colour has full alpha.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return 0;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        // Draws the drawable at its intrinsic size and reads the pixel in the middle.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
