/*
 * Stand-in for the Aria download library's old core (com.arialyy.aria:aria-core, not served):
 * fetches one URL over HTTP on a worker thread into its file and reports running and complete.
 */
package com.arialyy.aria.core.download;

import android.util.Log;

import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.DownloadSchedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Downloader implements Runnable {

    private static final String TAG = "Aria";
    private static final long UPDATE_INTERVAL = 500;
    private static final Map<String, Downloader> TASKS = new HashMap<>();

    private final DownloadEntity entity;
    private long done;
    private volatile boolean cancelled;
    private long lastUpdate;

    private Downloader(DownloadEntity entity) {
        this.entity = entity;
    }

    static void start(DownloadEntity entity) {
        Downloader downloader;
        synchronized (TASKS) {
            if (TASKS.containsKey(entity.getUrl())) {
                Log.w(TAG, "already downloading: " + entity.getUrl());
                return;
            }
            downloader = new Downloader(entity);
            TASKS.put(entity.getUrl(), downloader);
        }
        entity.setState(AbsNormalEntity.STATE_WAIT);
        DownloadSchedulers.getInstance().execute(downloader);
    }

    static void cancelAll(boolean removeFile) {
        List<Downloader> all;
        synchronized (TASKS) {
            all = new ArrayList<>(TASKS.values());
            TASKS.clear();
        }
        for (Downloader downloader : all) {
            downloader.cancelled = true;
            DownloadSchedulers.getInstance().remove(downloader);
            if (removeFile) {
                new File(downloader.entity.getDownloadPath()).delete();
            }
        }
    }

    @Override
    public void run() {
        File file = new File(entity.getDownloadPath());
        try {
            if (cancelled) {
                return;
            }
            entity.setState(AbsNormalEntity.STATE_RUNNING);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            HttpURLConnection conn = open();
            long length = conn.getContentLength();
            entity.setFileSize(length > 0 ? length : 0);
            report(true);
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            try {
                // Each start truncates the file and fetches it again from byte zero over a single
                // connection, unlike the Aria library, which resumes a partial download and can
                // split one download over several threads.
                out.setLength(0);
                copy(conn.getInputStream(), out);
            } finally {
                out.close();
                conn.disconnect();
            }
            if (cancelled) {
                file.delete();
                return;
            }
            if (length > 0 && done != length) {
                throw new IOException("got " + done + " of " + length + " bytes");
            }
            entity.setFileSize(done);
            entity.setCurrentProgress(done);
            entity.setState(AbsNormalEntity.STATE_COMPLETE);
            finish();
            DownloadSchedulers.getInstance().onComplete(new DownloadTask(entity.copy()));
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + entity.getUrl(), e);
            // A failed download sends no event to listeners in this stub, unlike the Aria library,
            // whose scheduler also delivers failure events to annotated listener methods.
            entity.setState(AbsNormalEntity.STATE_FAIL);
            file.delete();
            finish();
        }
    }

    private void finish() {
        synchronized (TASKS) {
            if (TASKS.get(entity.getUrl()) == this) {
                TASKS.remove(entity.getUrl());
            }
        }
    }

    private HttpURLConnection open() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(entity.getUrl()).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        int code = conn.getResponseCode();
        if (code / 100 != 2) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " for " + entity.getUrl());
        }
        return conn;
    }

    private void copy(InputStream in, RandomAccessFile out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while (!cancelled && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                report(false);
            }
        } finally {
            in.close();
        }
    }

    /**
     * Sends a running event at the start and then at most every UPDATE_INTERVAL ms.
     */
    private synchronized void report(boolean first) {
        long now = System.currentTimeMillis();
        if (!first && now - lastUpdate < UPDATE_INTERVAL) {
            return;
        }
        lastUpdate = now;
        entity.setCurrentProgress(done);
        DownloadSchedulers.getInstance().onRunning(new DownloadTask(entity.copy()));
    }
}
