/*
 * Maps task-kind keys to sets of fully qualified class names. The constructor registers two
 * classes under "download", and each getter returns whatever set is stored under its fixed key.
 */
package com.arialyy.aria;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ProxyClassCounter {
  private Map<String, Set<String>> typeMapping = new HashMap<>();

  public ProxyClassCounter() {
    Set<String> set = null;
    set = new HashSet<>();
    set.add("com.tallavel.livewallpaper.activity.PreviewActivity");
    set.add("com.tallavel.livewallpaper.service.DownloadIntentService");
    typeMapping.put("download", set);
  }

  public final Set<String> getDownloadCounter() {
    return typeMapping.get("download");
  }

  /**
   * Only the "download" key is filled, so this getter and the two below return null, not an empty
   * set.
   */
  public final Set<String> getUploadCounter() {
    return typeMapping.get("upload");
  }

  public final Set<String> getDownloadGroupCounter() {
    return typeMapping.get("downloadGroup");
  }

  public final Set<String> getDownloadGroupSubCounter() {
    return typeMapping.get("downloadGroupSub");
  }
}
