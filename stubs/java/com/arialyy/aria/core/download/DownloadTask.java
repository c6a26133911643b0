/*
 * Stand-in for the Aria download library's old core (com.arialyy.aria:aria-core, not served):
 * the task a download event carries; its key is the URL.
 */
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.inf.AbsNormalEntity;

public class DownloadTask {

    private final DownloadEntity entity;

    DownloadTask(DownloadEntity entity) {
        this.entity = entity;
    }

    public boolean isRunning() {
        return entity.getState() == AbsNormalEntity.STATE_RUNNING;
    }

    public int getPercent() {
        return entity.getPercent();
    }

    public String getKey() {
        return entity.getUrl();
    }

    public String getDownloadPath() {
        return entity.getDownloadPath();
    }

    public String getExtendField() {
        return entity.getExtendField();
    }
}
