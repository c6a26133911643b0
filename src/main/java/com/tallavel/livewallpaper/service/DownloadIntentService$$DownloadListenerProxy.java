/*
 * Relays Aria's running and completed download events to a DownloadIntentService by calling its
 * taskRunning and taskComplete methods. setListener must be given the service before any event
 * arrives, since both relays call through that reference. keyMapping can narrow an event to
 * certain task keys. With no set stored under the event's name, every task is forwarded; with one,
 * only tasks whose key it contains are forwarded.
 */
package com.tallavel.livewallpaper.service;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class DownloadIntentService$$DownloadListenerProxy extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
private com.tallavel.livewallpaper.service.DownloadIntentService obj;
private Map<String, Set<String>> keyMapping = new HashMap<>();

  public DownloadIntentService$$DownloadListenerProxy() {

  }

  @Override public void onTaskComplete(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskComplete");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        obj.taskComplete(task);
      }
    } else {
      obj.taskComplete(task);
    }
  }

  @Override public void onTaskRunning(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskRunning");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        obj.taskRunning(task);
      }
    } else {
      obj.taskRunning(task);
    }
  }

  @Override public void setListener(Object obj) {
    this.obj = (com.tallavel.livewallpaper.service.DownloadIntentService) obj;

  }
}
