/*
 * Keeps three boolean flags, for feedback, QQ contact and survey, in the private "SPUtil"
 * preferences file. Each flag reads false until it is set. init must run once before any getter or
 * setter, because each of them uses the static sp field that init fills.
 */
package com.tallavel.livewallpaper.settingcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    private static final String TAG = "SPUtil";
    private static final String SP_NAME = "SPUtil";
    private static final String SP_FACEBACK = "SP_FACEBACK";
    private static final String SP_QQ_CONTACT = "SP_QQ_CONTACT";
    private static final String SP_SURVEY = "SP_SURVEY";
    private static SharedPreferences sp;

    /**
     * Double-checked locking: only the first call opens the file, and later calls, with any
     * context, keep the same instance.
     */
    public static void init(Context context) {
        if (sp == null) {
            synchronized (SPUtil.class) {
                if (sp == null) {
                    sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                }
            }
        }
    }

    public static boolean getFeedbackDot() {
        return sp.getBoolean(SP_FACEBACK, false);
    }

    public static void putFeedbackDot(boolean isChecked) {
        // apply() updates memory at once and writes to disk in the background, so a get right
        // after this already sees the new value.
        sp.edit().putBoolean(SP_FACEBACK, isChecked).apply();
    }
    public static boolean getQqContactDot() {
        return sp.getBoolean(SP_QQ_CONTACT, false);
    }

    public static void putQqContactDot(boolean isChecked) {
        sp.edit().putBoolean(SP_QQ_CONTACT, isChecked).apply();
    }

    public static void putSurveyDot(boolean isChecked) {
        sp.edit().putBoolean(SP_SURVEY, isChecked).apply();
    }

    public static boolean getSurveyDot() {
        return sp.getBoolean(SP_SURVEY, false);
    }
}
