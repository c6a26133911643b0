/*
 * Fills the view fields of a MyAdapter.VideoHolder from its row layout and clears them again on
 * unbind. The constructor looks up four views by id in the source view. unbind drops the stored
 * holder before nulling each field, so a second unbind call throws IllegalStateException instead
 * of touching a released holder.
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

public class MyAdapter$VideoHolder_ViewBinding implements Unbinder {
  private MyAdapter.VideoHolder target;

  @UiThread
  public MyAdapter$VideoHolder_ViewBinding(MyAdapter.VideoHolder target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing or the view has another
    // type.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_me_image, "field 'imageView'", ImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.item_me_videoname, "field 'nameText'", TextView.class);
    target.sizeText = Utils.findRequiredViewAsType(source, R.id.item_me_videosize, "field 'sizeText'", TextView.class);
    target.vipview = Utils.findRequiredViewAsType(source, R.id.vip_jiaobiao, "field 'vipview'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAdapter.VideoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.nameText = null;
    target.sizeText = null;
    target.vipview = null;
  }
}
