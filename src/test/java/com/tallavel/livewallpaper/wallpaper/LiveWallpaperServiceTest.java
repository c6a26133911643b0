/*
 * Runs LiveWallpaperService's engine through create, surface creation and visibility changes, then
 * checks the MediaPlayer it creates. A create listener captures that player, whose data source,
 * looping, playing state and volume are checked; the mute and unmute calls of VideoWallPaper take
 * effect only after the main looper is idled, and hiding the wallpaper pauses playback.
 */
package com.tallavel.livewallpaper.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The live wallpaper: plays the chosen video on its surface, looping, and follows the mute
 * broadcasts of VideoWallPaper.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

    @Test
    public void enginePlaysChosenVideoAndMutesOnBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        String path = app.getFilesDir() + "/wallpaperengine/flow.mp4";
        // Registers a 2000 ms duration with no preparation delay for this path, so the shadow
        // player can prepare it; an unregistered source would not play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        // The engine keeps its player to itself, so each created player is recorded here; the
        // first one is checked below.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        // The path is set before the engine exists, so the engine picks it up when its surface is
        // created.
        LiveWallpaperService.setPath(path);

        WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        // Calls follow the platform order: engine created, surface created, then shown, which
        // starts playback.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        MediaPlayer player = players.get(0);
        ShadowMediaPlayer shadow = shadowOf(player);
        assertEquals(DataSource.toDataSource(path), shadow.getDataSource());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // Playback starts at full volume, 1 on the left channel.
        assertEquals(1f, shadow.getLeftVolume(), 0f);

        VideoWallPaper.setVoiceSilence(app);
        // The mute goes through the main looper, so it is idled before checking that both channels
        // are at 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0f, shadow.getLeftVolume(), 0f);
        assertEquals(0f, shadow.getRightVolume(), 0f);

        VideoWallPaper.setVoiceNormal(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, shadow.getLeftVolume(), 0f);

        // Hidden: paused; shown again: playing.
        engine.onVisibilityChanged(false);
        assertFalse(player.isPlaying());
        engine.onVisibilityChanged(true);
        assertTrue(player.isPlaying());
    }
}
