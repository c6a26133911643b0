/*
 * Gates MainActivity's needPermission on holding both external storage read and write permissions.
 * needPermissionWithCheck calls it at once when both are held, otherwise it asks the system under
 * request code 0. The activity must pass the answer to onRequestPermissionsResult, which calls
 * needPermission if the grants verify and PermissionDenied if not.
 */
package com.tallavel.livewallpaper.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  private static final int REQUEST_NEEDPERMISSION = 0;

  private static final String[] PERMISSION_NEEDPERMISSION = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private MainActivityPermissionsDispatcher() {
  }

  static void needPermissionWithCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDPERMISSION)) {
      target.needPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.needPermission();
        } else {
          target.PermissionDenied();
        }
        break;
      // Request codes other than 0 come from other requests and are ignored here.
      default:
        break;
    }
  }
}
