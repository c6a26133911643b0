package com.tallavel.livewallpaper.settingcommon.utils;

import android.content.Context;

/**
 * Converts sizes for the settings screens.
 */
public class DisplayUtil {

    /**
     * dp to pixels for this screen, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
