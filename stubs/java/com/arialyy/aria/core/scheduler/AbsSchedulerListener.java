/*
 * Stand-in for the Aria download library's old core (com.arialyy.aria:aria-core, not served):
 * the base of the generated <Class>$$DownloadListenerProxy classes, which forward task events
 * to the annotated methods of the registered object.
 */
package com.arialyy.aria.core.scheduler;

public class AbsSchedulerListener<TASK, ENTITY> {

    public void onTaskRunning(TASK task) {
    }

    public void onTaskComplete(TASK task) {
    }

    public void setListener(Object obj) {
    }
}
