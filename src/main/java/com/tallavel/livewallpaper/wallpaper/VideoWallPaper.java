/*
 * Helpers for a video live wallpaper. Two static methods send a broadcast carrying a mute or
 * unmute code under the "action" extra. setToWallPaper clears the current wallpaper and hands the
 * video path to LiveWallpaperService. It then opens the system screen for applying a live
 * wallpaper.
 */
package com.tallavel.livewallpaper.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

/**
 * 管理视频壁纸
 */

public class VideoWallPaper {

    private static final String TAG=VideoWallPaper.class.getName();
    /**
     * Both voice broadcasts use this action string, so any receiver must filter on the same value.
     */
    public static final String VIDEO_PARAMS_CONTROL_ACTION="com.example.videowallpager";

    /**
     * 控制音频的静音和取消静音
     */
    public static final String ACTION = "action";
    /**
     * A listener tells the two requests apart by reading one of these codes from the ACTION extra.
     */
    public static final int ACTION_VOICE_SILENCE = 0x101;
    public static final int ACTION_VOICE_NORMAL = 0x102;

    /* 是否静音 */
    public static final String IS_SILENCE = "is_silence";

    /**
     * Static, so the last path set is shared by every instance.
     */
    private static String sVideoPath;//视频文件的路径

    /**
     * 设置静音模式，发送广播
     */
    public static void setVoiceSilence(Context context){
        Intent intent=new Intent(VIDEO_PARAMS_CONTROL_ACTION);
        intent.putExtra(ACTION,ACTION_VOICE_SILENCE);
        context.sendBroadcast(intent);
    }

    /**
     * 设置取消静音模式，发送广播
     */
    public static void setVoiceNormal(Context context){
        Intent intent=new Intent(VIDEO_PARAMS_CONTROL_ACTION);
        intent.putExtra(ACTION,ACTION_VOICE_NORMAL);
        context.sendBroadcast(intent);
    }


    /**
     * 设置视频壁纸的方法
     */
    public void setToWallPaper(Context context, String localPath,Activity activity) {
        // A failure to clear is only printed, and the path is still set and the picker still
        // launched.
        try {
           // 清空壁纸，然后换成当前设置的壁纸


                context.clearWallpaper();


        } catch (IOException e) {
            e.printStackTrace();
        }
        sVideoPath=localPath;
        Log.i("aaa", "videoPath:-----"+sVideoPath);
        //设置视频路径
        LiveWallpaperService.setPath(sVideoPath);
        //设置视频壁纸
        setLiveWallpaper(activity,activity,  1);
    }







    public static void setLiveWallpaper(Context context, Activity activity,
                                        int requestCode) {
        try {
            Intent intent = new Intent();
            // ICE_CREAM_SANDWICH_MR1 is API 15, so API 16 and up go directly to this app's
            // LiveWallpaperService. Older versions open the general live wallpaper list instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(context.getApplicationContext().getPackageName(), LiveWallpaperService.class.getCanonicalName()));
            }else{
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }

            // Any exception, such as no activity handling the intent, is caught and printed, so
            // callers get no sign of failure.
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
