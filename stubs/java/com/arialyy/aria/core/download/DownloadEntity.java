/*
 * Stand-in for the Aria download library's old core (com.arialyy.aria:aria-core, not served):
 * the record of one download (URL, file, extra field, progress), kept per URL in memory where
 * Aria keeps it in its database.
 */
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.inf.AbsNormalEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadEntity extends AbsNormalEntity {

    private static final Map<String, DownloadEntity> RECORDS = new LinkedHashMap<>();

    private String downloadPath;
    private String extendField;

    public String getDownloadPath() {
        return downloadPath;
    }

    void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getExtendField() {
        return extendField;
    }

    void setExtendField(String extendField) {
        this.extendField = extendField;
    }

    /**
     * Drops every stored record of the given entity class; running downloads go on.
     */
    public static void clean(Class<?> clazz) {
        if (DownloadEntity.class.isAssignableFrom(clazz)) {
            synchronized (RECORDS) {
                RECORDS.clear();
            }
        }
    }

    static void save(DownloadEntity entity) {
        synchronized (RECORDS) {
            RECORDS.put(entity.getUrl(), entity);
        }
    }

    /**
     * Drops all records, deleting their files when removeFile is true.
     */
    static void removeAll(boolean removeFile) {
        List<DownloadEntity> all;
        synchronized (RECORDS) {
            all = new ArrayList<>(RECORDS.values());
            RECORDS.clear();
        }
        if (removeFile) {
            for (DownloadEntity entity : all) {
                if (entity.downloadPath != null) {
                    new File(entity.downloadPath).delete();
                }
            }
        }
    }

    /**
     * The state at this moment, handed to listeners with each event.
     */
    DownloadEntity copy() {
        DownloadEntity copy = new DownloadEntity();
        copy.setUrl(getUrl());
        copy.setFileSize(getFileSize());
        copy.setCurrentProgress(getCurrentProgress());
        copy.setState(getState());
        copy.downloadPath = downloadPath;
        copy.extendField = extendField;
        return copy;
    }
}
