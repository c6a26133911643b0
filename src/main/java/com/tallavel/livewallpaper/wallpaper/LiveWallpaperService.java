/*
 * Plays one looping video as the live wallpaper. Each engine builds a MediaPlayer on its surface
 * when the surface appears, starts or pauses it as visibility changes, and releases it when the
 * surface or the engine goes away. The path is static and read only when a surface is created, so
 * setPath affects later surfaces, not a running player. The mute state lives in the engine and
 * survives the player being rebuilt.
 */
package com.tallavel.livewallpaper.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * 视频动态壁纸：在壁纸的 surface 上循环播放 setPath 给出的视频
 */
public class LiveWallpaperService extends WallpaperService {

    private static final String TAG = "LiveWallpaperService";

    /**
     * The video to play; set before the live-wallpaper screen opens.
     */
    private static String sVideoPath;

    public static void setPath(String path) {
        sVideoPath = path;
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        /**
         * Null whenever nothing can play: before a surface exists, after a failure and after
         * release; each callback checks it.
         */
        private MediaPlayer mediaPlayer;
        private boolean silence = false;

        /**
         * VideoWallPaper.setVoiceSilence / setVoiceNormal: mute or unmute the video.
         */
        private final BroadcastReceiver voiceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra (-1) or any value other than the two voice actions is ignored
                // and leaves the volume as it was.
                int action = intent.getIntExtra(VideoWallPaper.ACTION, -1);
                if (action == VideoWallPaper.ACTION_VOICE_SILENCE) {
                    silence = true;
                } else if (action == VideoWallPaper.ACTION_VOICE_NORMAL) {
                    silence = false;
                } else {
                    return;
                }
                applyVolume();
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Registered for the engine's whole life and removed in onDestroy.
            registerReceiver(voiceReceiver, new IntentFilter(VideoWallPaper.VIDEO_PARAMS_CONTROL_ACTION));
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            if (sVideoPath == null) {
                Log.e(TAG, "no video path set");
                return;
            }
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setSurface(holder.getSurface());
                mediaPlayer.setDataSource(sVideoPath);
                mediaPlayer.setLooping(true);
                // Volume is set before prepare and start, so a muted engine starts silent.
                applyVolume();
                // prepare() blocks until the file is ready; playback starts now only if the
                // wallpaper is visible, otherwise onVisibilityChanged starts it later.
                mediaPlayer.prepare();
                if (isVisible()) {
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                Log.e(TAG, "cannot play " + sVideoPath, e);
                // Any failure drops the half-built player so that later callbacks see null.
                releasePlayer();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (mediaPlayer == null) {
                return;
            }
            if (visible) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // The player is released before super, so it stops drawing to a surface that is about
            // to go away.
            releasePlayer();
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            unregisterReceiver(voiceReceiver);
            releasePlayer();
            super.onDestroy();
        }

        private void applyVolume() {
            if (mediaPlayer != null) {
                float volume = silence ? 0f : 1f;
                mediaPlayer.setVolume(volume, volume);
            }
        }

        private void releasePlayer() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
