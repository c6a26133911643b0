/*
 * Stand-in for the Aria download library's old core (com.arialyy.aria:aria-core, not served):
 * one download being set up: URL, file path and an extra field that comes back with its events.
 */
package com.arialyy.aria.core.download;

public class DownloadTarget {

    private final DownloadEntity entity = new DownloadEntity();

    DownloadTarget(String url) {
        entity.setUrl(url);
    }

    /**
     * The full path of the file to write (its folders are made when the download starts).
     */
    public DownloadTarget setFilePath(String filePath) {
        entity.setDownloadPath(filePath);
        return this;
    }

    public DownloadTarget setDownloadPath(String downloadPath) {
        return setFilePath(downloadPath);
    }

    public DownloadTarget setExtendField(String str) {
        entity.setExtendField(str);
        return this;
    }

    /**
     * Queues the download; a URL already downloading is not started twice.
     */
    public void start() {
        DownloadEntity.save(entity);
        Downloader.start(entity);
    }
}
