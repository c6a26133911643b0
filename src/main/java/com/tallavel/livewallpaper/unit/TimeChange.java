/*
 * Picks the largest unit the byte count reaches and formats with Locale.US, so the decimal mark is
 * a dot on every device.
 */
package com.tallavel.livewallpaper.unit;

import java.util.Locale;

/**
 * 大小换算：字节数转成带一位小数和单位字母的文字（K、M、G）
 */
public class TimeChange {

    private static final double KB = 1024;
    private static final double MB = KB * 1024;
    private static final double GB = MB * 1024;

    /**
     * For example 0 gives "0.0K", 1536 gives "1.5K" and 5 * 1024 * 1024 gives "5.0M".
     */
    public static String bytes2kb(long bytes) {
        // Values just under a threshold round up inside the lower unit: 1048575 bytes gives
        // "1024.0K", not "1.0M".
        if (bytes >= GB) {
            return String.format(Locale.US, "%.1fG", bytes / GB);
        } else if (bytes >= MB) {
            return String.format(Locale.US, "%.1fM", bytes / MB);
        } else {
            return String.format(Locale.US, "%.1fK", bytes / KB);
        }
    }
}
