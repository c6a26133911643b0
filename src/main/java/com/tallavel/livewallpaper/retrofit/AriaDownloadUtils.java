/*
 * Queues Aria downloads into a wallpaperengine folder on external storage and returns where each
 * file will be written. DownloadFile joins the name and file type, has resolveDownloadPath confirm
 * the result stays inside that folder, then starts the task.
 */
package com.tallavel.livewallpaper.retrofit;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.arialyy.aria.core.Aria;

import java.io.File;
import java.io.IOException;

public class AriaDownloadUtils {

    private static final String TAG = "AriaDownloadUtils";
    public static final String ASSET_API_URL = "http://video.wallpaper-host.example";
    public static final String RESUFT_VEDIO_PATH = Environment.getExternalStorageDirectory() + File.separator + "wallpaperengine" + File.separator;

    private AriaDownloadUtils() {
    }

    private static AriaDownloadUtils instance;

    public static AriaDownloadUtils getInstance() {
        if (instance == null) {
            instance = new AriaDownloadUtils();
        }
        return instance;
    }

    /**
     * Returns the path once the task is started, before the file is complete. A name that leads
     * outside the folder throws, and then no task is queued.
     */
    public String DownloadFile(Context context, String downloadUrl, String name, String fileType) {
        String downloadPath = resolveDownloadPath(name + fileType);
        Aria.download(context).load(downloadUrl).setDownloadPath(downloadPath).start();
        Log.i("wallpaper", "downloadUrl" + downloadUrl);
        Log.i("wallpaper", "downloadUrl" + downloadPath);
        return downloadPath;
    }

    private static String resolveDownloadPath(String fileName) {
        String downloadPath = RESUFT_VEDIO_PATH + fileName;
        try {
            // Example: name "a" with ".mp4" resolves inside the folder, while "../a" with ".mp4"
            // canonicalizes to its parent and is rejected. The appended separator stops a sibling
            // folder such as wallpaperengine2 from passing the prefix test.
            String base = new File(RESUFT_VEDIO_PATH).getCanonicalPath() + File.separator;
            String target = new File(downloadPath).getCanonicalPath();
            if (!target.startsWith(base)) {
                throw new IllegalArgumentException("Invalid file name: " + fileName);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid file name: " + fileName, e);
        }
        return downloadPath;
    }


}
