/*
 * Makes a thumbnail for a video from one of its frames, sized in dp, and falls back to the
 * "downloading" drawable when no frame can be read. A single lazily created instance is shared
 * through getInstance.
 */
package com.tallavel.livewallpaper.unit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.base.MyApplication;

import java.io.IOException;
import java.util.HashMap;

public class MyBitmapUtils {
    private static MyBitmapUtils instance;
    private MyBitmapUtils() {
    }
    public static MyBitmapUtils getInstance() {
        if (null == instance) {
            instance = new MyBitmapUtils();
        }
        return instance;
    }

    // 取视频的一帧作为缩略图，失败时使用默认图片
    public Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        int kind = MediaStore.Images.Thumbnails.MICRO_KIND;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // From API 14, the overload with a header map is used (here an empty map); older
            // versions use the plain path overload.
            if (Build.VERSION.SDK_INT >= 14) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            // getFrameAtTime() with no argument returns a representative frame. Any runtime
            // failure while opening or reading leaves bitmap null, and the default image is used.
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
        } catch (RuntimeException ex) {
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException ex) {
            } catch (IOException ex) {
                // release() declares IOException from API 29 on.
            }
        }
        // kind is fixed at MICRO_KIND, so this scaling runs whenever a frame was read. The frame
        // is center-cropped to the pixel size, and OPTIONS_RECYCLE_INPUT recycles the full-size
        // frame.
        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, dp2px(width), dp2px(height), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        if (bitmap == null) {
            // Reached when the source could not be opened or gave no frame, so the method returns
            // the default image rather than null.
            bitmap = BitmapFactory.decodeResource(MyApplication.getAppResources(), R.drawable.downloading);
        }
        return bitmap;
    }
    private int dp2px(int dp) {
        DisplayMetrics dm = MyApplication.getAppContext().getResources().getDisplayMetrics();
        // Density scaling with truncation; for example, 100 dp at density 2.0 gives 200 px, and 75
        // dp at density 1.5 gives 112 px.
        return (int) (dp * dm.density);
    }

}
