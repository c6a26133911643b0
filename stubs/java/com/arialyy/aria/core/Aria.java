/*
 * Stand-in for the Aria download library's old core (com.arialyy.aria:aria-core, not served):
 * the entry point. Aria.download(obj) hands back the download receiver of that object.
 */
package com.arialyy.aria.core;

import android.content.Context;

import com.arialyy.aria.core.download.DownloadReceiver;

public class Aria {

    private Aria() {
    }

    /**
     * The receiver through which obj registers for download events and starts downloads. A
     * Context object also sets up the AriaManager; any other object needs it set up already.
     */
    public static DownloadReceiver download(Object obj) {
        if (obj instanceof Context) {
            return AriaManager.getInstance((Context) obj).download(obj);
        }
        if (AriaManager.APP == null) {
            throw new IllegalStateException("Aria is not set up: call Aria.download with a Context first");
        }
        return AriaManager.getInstance(AriaManager.APP).download(obj);
    }
}
