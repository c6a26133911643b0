/*
 * Loads images with Picasso from a URL or a local file into ImageViews, showing the "downloading"
 * drawable while they load. Grid images are resized to 200 × 250 dp and center-cropped;
 * bindBigImage keeps the source size.
 */
package com.tallavel.livewallpaper.unit;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.tallavel.livewallpaper.R;

import java.io.File;

public class PicassoUtils {
    private static PicassoUtils instance;
    private Context context;

    private PicassoUtils(Context context) {
        this.context = context;
    }

    /**
     * The Context from the first call is kept for the life of the process; later callers' contexts
     * are ignored.
     */
    public static PicassoUtils getInstance(Context context) {
        if (null == instance) {
            instance = new PicassoUtils(context);
        }
        return instance;
    }

    /**
     * 绑定imageview和url
     *
     * @param url
     * @param imageView
     */
    public void bindNetImage(String url, ImageView imageView) {
        // Picasso needs resize before centerCrop; the crop fills the full 200 × 250 dp box and
        // trims the overflow on the longer side.
        Picasso.with(context)
                .load(url)
                .placeholder(R.drawable.downloading)
                .resize(dp2px(200), dp2px(250))
                .centerCrop()
                .into(imageView);
    }

    public void bindImage(File file, ImageView imageView) {
        Picasso.with(context)
                .load(file)
                .placeholder(R.drawable.downloading)
                .resize(dp2px(200), dp2px(250))
                .centerCrop()
                .into(imageView);
    }

    /**
     * No resize, so the whole source image is decoded, at full resolution, into the view.
     */
    public void bindBigImage(String url, ImageView imageView) {
        Picasso.with(context)
                .load(url)
                .placeholder(R.drawable.downloading)
                .into(imageView);
    }

    private int dp2px(int dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Converts dp to px with the stored context's density, truncating the result.
        return (int) (dp * dm.density);
    }

}
