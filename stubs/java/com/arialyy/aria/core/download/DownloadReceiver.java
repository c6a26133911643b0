/*
 * Stand-in for the Aria download library's old core (com.arialyy.aria:aria-core, not served):
 * what Aria.download(obj) returns: registers obj for download events and starts downloads.
 */
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.scheduler.DownloadSchedulers;

public class DownloadReceiver {

    private Object obj;

    public DownloadReceiver(Object obj) {
        this.obj = obj;
    }

    public DownloadTarget load(String url) {
        return new DownloadTarget(url);
    }

    /**
     * From now on obj's annotated methods get the running and complete events of every task.
     */
    public void register() {
        if (obj != null) {
            DownloadSchedulers.getInstance().register(obj);
        }
    }

    public void unRegister() {
        if (obj != null) {
            DownloadSchedulers.getInstance().unRegister(obj);
        }
    }

    /**
     * Lets go of obj: the next Aria.download(obj) makes a new receiver.
     */
    public void destroy() {
        if (obj != null) {
            AriaManager.getInstance(AriaManager.APP).removeReceiver(obj);
            obj = null;
        }
    }

    /**
     * Cancels every running or waiting download and drops all records; removeFile also deletes
     * their files.
     */
    public void removeAllTask(boolean removeFile) {
        Downloader.cancelAll(removeFile);
        DownloadEntity.removeAll(removeFile);
    }
}
