/*
 * Fills the three view fields of a VideoRecycleViewAdapter.VideoHolder from its row layout and
 * clears them on unbind. unbind empties the stored holder reference before nulling the fields, so
 * calling it twice throws IllegalStateException.
 */
package com.tallavel.livewallpaper.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallavel.livewallpaper.R;

public class VideoRecycleViewAdapter$VideoHolder_ViewBinding implements Unbinder {
  private VideoRecycleViewAdapter.VideoHolder target;

  @UiThread
  public VideoRecycleViewAdapter$VideoHolder_ViewBinding(VideoRecycleViewAdapter.VideoHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is absent or the view is of another
    // type.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_me_image, "field 'imageView'", ImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.item_me_videoname, "field 'nameText'", TextView.class);
    target.sizeText = Utils.findRequiredViewAsType(source, R.id.item_me_videosize, "field 'sizeText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoRecycleViewAdapter.VideoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.nameText = null;
    target.sizeText = null;
  }
}
