/*
 * Binds the two annotated views of DownLoadFragment: the constructor finds each view by id in
 * source and assigns it into the target's field, and findRequiredViewAsType fails if a view is
 * missing or has the wrong type. unbind clears both fields and drops the target, so a second
 * unbind throws.
 */
package com.tallavel.livewallpaper.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.tallavel.livewallpaper.R;

public class DownLoadFragment_ViewBinding implements Unbinder {
  private DownLoadFragment target;

  @UiThread
  public DownLoadFragment_ViewBinding(DownLoadFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.download_refreshlayout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.download_recycle, "field 'recyclerView'", EmptyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownLoadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
