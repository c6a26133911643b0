/*
 * Stand-in for the Aria download library's old core (com.arialyy.aria:aria-core, not served):
 * the state of one task: its URL (the key), size, bytes done and state.
 */
package com.arialyy.aria.core.inf;

public abstract class AbsNormalEntity {

    public static final int STATE_WAIT = 3;
    public static final int STATE_RUNNING = 4;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_FAIL = 0;
    public static final int STATE_CANCEL = 7;

    private String url;
    private long fileSize;
    private long currentProgress;
    private int state = STATE_WAIT;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Percent done; 0 while the size is unknown.
     */
    public int getPercent() {
        return fileSize > 0 ? (int) (currentProgress * 100 / fileSize) : 0;
    }
}
