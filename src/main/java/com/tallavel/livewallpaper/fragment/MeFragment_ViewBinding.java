/*
 * Sets MeFragment's recyclerView from a view tree when constructed and clears it again in unbind,
 * which works only once per binding.
 */
package com.tallavel.livewallpaper.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallavel.livewallpaper.R;

public class MeFragment_ViewBinding implements Unbinder {
  private MeFragment target;

  @UiThread
  public MeFragment_ViewBinding(MeFragment target, View source) {
    this.target = target;

    // Throws if fragment_me lacks the id or the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.me_recycleview, "field 'recyclerView'", EmptyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field, so a second unbind finds null and throws, and this binding no
    // longer holds the fragment.
    this.target = null;

    target.recyclerView = null;
  }
}
