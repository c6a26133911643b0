/*
 * Forwards Aria download events to a PreviewActivity. Each handler looks up the key set stored
 * under its event name. With no set it calls the matching activity method; with a set, it calls it
 * only for a task whose key is in that set. setListener must run before any event, as obj starts
 * null.
 */
package com.tallavel.livewallpaper.activity;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 将下载事件分发给 PreviewActivity 中对应的注解方法
 */
public final class PreviewActivity$$DownloadListenerProxy extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
  /**
   * Event name to accepted task keys; with no entry for an event, every task is forwarded.
   */
  private Map<String, Set<String>> keyMapping = new HashMap<>();

  private PreviewActivity obj;

  public void onTaskComplete(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskComplete");
    if (keys == null) {
      obj.taskComplete(task);
    } else {
      if (keys.contains(task.getKey())) {
        obj.taskComplete(task);
      }
    }
  }

  public void onTaskRunning(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskRunning");
    if (keys == null) {
      obj.taskRunning(task);
    } else {
      if (keys.contains(task.getKey())) {
        obj.taskRunning(task);
      }
    }
  }

  public void setListener(Object obj) {
    this.obj = (PreviewActivity) obj;
  }
}
