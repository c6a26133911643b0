/*
 * Binds SettingActivity's list and banner container when constructed and clears them in unbind;
 * lookups start at the view given, so the activity must already have its content view.
 */
package com.tallavel.livewallpaper.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallavel.livewallpaper.R;

/**
 * Butter Knife binding that fills listView and settingBanner on SettingActivity from its decor
 * view.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Throws if setting_list is missing or not a ListView; the quoted text names the field in the
    // error.
    target.listView = Utils.findRequiredViewAsType(source, R.id.setting_list, "field 'listView'", ListView.class);
    target.settingBanner = Utils.findRequiredViewAsType(source, R.id.setting_banner, "field 'settingBanner'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // target is cleared next, so calling unbind again fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.settingBanner = null;
  }
}
