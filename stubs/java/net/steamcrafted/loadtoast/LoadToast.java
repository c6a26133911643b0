/*
 * Stand-in for the LoadToast library (net.steamcrafted:load-toast, not served): a small overlay
 * at the top of the activity's window that shows a text while work runs, then turns green
 * (success) or red (error) and goes away.
 */
package net.steamcrafted.loadtoast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Builds a rounded grey TextView and adds it once to the activity window's decor view on show;
 * nothing appears for a context that is not an Activity. On success or error it turns green or red
 * and is removed one second later.
 */
public class LoadToast {
    private static final long HIDE_DELAY = 1000;

    private final Context context;
    private final TextView view;
    private int translationY;

    public LoadToast(Context context) {
        this.context = context;
        view = new TextView(context);
        view.setTextColor(Color.DKGRAY);
        view.setTextSize(14);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        view.setPadding(padding * 2, padding, padding * 2, padding);
        setBackground(0xFFEEEEEE);
    }

    public LoadToast setTranslationY(int pixels) {
        translationY = pixels;
        view.setTranslationY(pixels);
        return this;
    }

    public LoadToast setText(String message) {
        view.setText(message);
        return this;
    }

    /**
     * Adds the overlay to the activity's window (top, centred, moved down by the translation).
     */
    public LoadToast show() {
        if (view.getParent() == null && context instanceof Activity) {
            ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            decor.addView(view, params);
        }
        view.setTranslationY(translationY);
        return this;
    }

    public void success() {
        finish(0xFF4CAF50);
    }

    public void error() {
        finish(0xFFF44336);
    }

    private void finish(int color) {
        setBackground(color);
        view.setTextColor(Color.WHITE);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        }, HIDE_DELAY);
    }

    private void setBackground(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(view.getResources().getDisplayMetrics().density * 20);
        view.setBackgroundDrawable(background);
    }
}
