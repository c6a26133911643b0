/*
 * Binds the banner container and the video trimmer of a CropVideoActivity by looking them up by id
 * in a root view, which defaults to the window's decor view. findRequiredViewAsType fails with an
 * error naming the field when a view is missing or has the wrong type. unbind clears both fields
 * and the stored target, and a second call throws IllegalStateException.
 */
package com.tallavel.livewallpaper.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallavel.livewallpaper.R;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

public class CropVideoActivity_ViewBinding implements Unbinder {
  private CropVideoActivity target;

  @UiThread
  public CropVideoActivity_ViewBinding(CropVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CropVideoActivity_ViewBinding(CropVideoActivity target, View source) {
    this.target = target;

    target.banner = Utils.findRequiredViewAsType(source, R.id.crop_banner, "field 'banner'", ViewGroup.class);
    target.videoTrimmer = Utils.findRequiredViewAsType(source, R.id.crop_timeLine, "field 'videoTrimmer'", K4LVideoTrimmer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CropVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.videoTrimmer = null;
  }
}
