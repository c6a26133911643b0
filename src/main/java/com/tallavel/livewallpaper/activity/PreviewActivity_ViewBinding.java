/*
 * Ties PreviewActivity's preview views and its three buttons to the activity: each button's click
 * calls one activity method through a debouncing listener. The button views are kept in fields so
 * unbind can detach their listeners, after which no click reaches the activity.
 */
package com.tallavel.livewallpaper.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallavel.livewallpaper.R;

/**
 * Butter Knife binding that fills surfaceView and imageView on PreviewActivity and wires the
 * download, set and back buttons to their @OnClick methods.
 */
public class PreviewActivity_ViewBinding implements Unbinder {
  private PreviewActivity target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View viewBtnDownload;

  private View viewBtnSet;

  private View viewBtnBack;

  @UiThread
  public PreviewActivity_ViewBinding(PreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so the anonymous listeners below can call it; the parameter hides the field of
   * the same name.
   */
  @UiThread
  public PreviewActivity_ViewBinding(final PreviewActivity target, View source) {
    this.target = target;

    View view;
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.preview_videoview, "field 'surfaceView'", SurfaceView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.preview_imageView, "field 'imageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_download, "method 'download'");
    viewBtnDownload = view;
    // Butter Knife's debouncing listener ignores further clicks on any view bound this way until
    // the main thread has run the reset it posts after a click, so a quick double tap calls
    // download once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.download();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_set, "method 'setWallpaper'");
    viewBtnSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setWallpaper();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'back'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceView = null;
    target.imageView = null;

    // Detaching the listeners stops a later click from calling into an activity whose bindings are
    // gone.
    viewBtnDownload.setOnClickListener(null);
    viewBtnDownload = null;
    viewBtnSet.setOnClickListener(null);
    viewBtnSet = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
