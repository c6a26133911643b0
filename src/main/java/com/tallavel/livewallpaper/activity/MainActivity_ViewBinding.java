/*
 * Binds MainActivity's two required views once the activity has its content view, and releases
 * them in unbind, which may run only once per binding.
 */
package com.tallavel.livewallpaper.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallavel.livewallpaper.R;

/**
 * Butter Knife binding that fills navigation and banner on MainActivity from its decor view.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Throws if main_navigation is missing or is not a BottomNavigationView; the quoted text names
    // the field in that error message.
    target.navigation = Utils.findRequiredViewAsType(source, R.id.main_navigation, "field 'navigation'", BottomNavigationView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.main_banner, "field 'banner'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target first makes any second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigation = null;
    target.banner = null;
  }
}
