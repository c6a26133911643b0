/*
 * Sets the wallpaper either as a static image decoded at a lowered resolution, or as this app's
 * live wallpaper service playing a video path. decodeFile reads the image size first,
 * calculateSampleSize picks a power-of-two shrink factor, and setWallpaper hands the decoded
 * bitmap to WallpaperManager. setLiveWallpaper stores the video path on LiveWallpaperService and
 * then opens the system live-wallpaper screen from the calling fragment or activity.
 * isLiveWallpaperRunning checks whether the active live wallpaper comes from a given package.
 */
package com.tallavel.livewallpaper.unit;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.tallavel.livewallpaper.activity.PreviewActivity;
import com.tallavel.livewallpaper.fragment.DownLoadFragment;
import com.tallavel.livewallpaper.wallpaper.LiveWallpaperService;

public class WallpaperUtils {

    public static Bitmap decodeFile(String imagePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, without allocating pixels, so the
        // shrink factor can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }


    /**
     * Doubles the factor while half the image, divided by it, still exceeds the request in both
     * dimensions, so the decoded size stays at or above the request. For example, 4000 × 3000 with
     * a 1000 × 750 request gives w = 2000 and h = 1500; with 1 the check passes, and with 2, 750 >
     * 750 fails, so the result is 2 (2000 × 1500).
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;
        if (imgWidth > reqWidth || imgHeight > reqHeight) {
            int w = imgWidth / 2;
            int h = imgHeight / 2;
            while ((h / sampleSize > reqHeight) && (w / sampleSize > reqWidth)) {
                sampleSize *= 2;
            }
        }
        Log.e("WallpaperUtils", "sampleSize : " + sampleSize);
        return sampleSize;
    }

    public static void setWallpaper(Context context, String imagePath, int width, int height) {
        if (null == imagePath || null == context) {
            return;
        }
        // Zero or negative sizes fall back to 720 px for that side.
        if (width <= 0) {
            width = 720;
        }
        if (height <= 0) {
            height = 720;
        }
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        try {
            // Any failure in clearing or setting the wallpaper is caught here and only logged.
            wallpaperManager.clear();
            wallpaperManager.setBitmap(decodeFile(imagePath, width, height));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setLiveWallpaper(Context context, Object caller, int requestCode, String sVideoPath) {
        if (null == context || null == caller || null == sVideoPath) {
            return;
        }
        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        // The path is stored before the system screen is opened, so it is already set when the
        // wallpaper is chosen.
        LiveWallpaperService.setPath(sVideoPath);
        try {
            wallpaperManager.clear();
            Intent intent = new Intent();
            // Above API 15, the intent names this app's service, so the system opens it directly;
            // older versions get the general live-wallpaper chooser.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(context.getApplicationContext().getPackageName(),
                                LiveWallpaperService.class.getCanonicalName()));
            } else {
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }
            // Only DownLoadFragment and PreviewActivity can launch the intent; any other caller
            // type returns without opening anything. The result comes back to the caller's
            // onActivityResult with requestCode.
            if (caller instanceof DownLoadFragment) {
                ((DownLoadFragment) caller).startActivityForResult(intent, requestCode);
            } else if (caller instanceof PreviewActivity) {
                ((PreviewActivity) caller).startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean isLiveWallpaperRunning(Context context, String tagetPackageName) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        // WallpaperManager returns null when the current wallpaper is not a live wallpaper. Only
        // the package is compared, so any live wallpaper from that package counts.
        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
        if (null != wallpaperInfo) {
            String currentLiveWallpaperPackageName = wallpaperInfo.getPackageName();
            if (currentLiveWallpaperPackageName.equals(tagetPackageName)) {
                return true;
            }
        }
        return false;
    }

}
