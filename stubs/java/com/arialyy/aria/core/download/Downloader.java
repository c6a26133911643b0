/*
 * Stand-in for the Aria download library's old core (com.arialyy.aria:aria-core, not served):
 * fetches one URL over HTTP on a worker thread into its file, in one or (when the server takes
 * byte ranges) several parts as the thread number says, and reports running and complete.
 */
package com.arialyy.aria.core.download;

import android.util.Log;

import com.arialyy.aria.core.AriaManager;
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
import java.util.concurrent.atomic.AtomicLong;

class Downloader implements Runnable {

    private static final String TAG = "Aria";
    private static final long UPDATE_INTERVAL = 500;
    private static final Map<String, Downloader> TASKS = new HashMap<>();

    private final DownloadEntity entity;
    private final int threadNum;
    private final AtomicLong done = new AtomicLong();
    private volatile boolean cancelled;
    private long lastUpdate;

    private Downloader(DownloadEntity entity, int threadNum) {
        this.entity = entity;
        this.threadNum = threadNum;
    }

    static void start(DownloadEntity entity) {
        Downloader downloader;
        synchronized (TASKS) {
            if (TASKS.containsKey(entity.getUrl())) {
                Log.w(TAG, "already downloading: " + entity.getUrl());
                return;
            }
            int threadNum = AriaManager.APP == null ? 1
                    : AriaManager.getInstance(AriaManager.APP).getDownloadConfig().getThreadNum();
            downloader = new Downloader(entity, threadNum);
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
            HttpURLConnection conn = open(-1, -1);
            long length = conn.getContentLength();
            entity.setFileSize(length > 0 ? length : 0);
            boolean ranges = threadNum > 1 && length > threadNum
                    && "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"));
            report(true);
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            try {
                out.setLength(0);
                if (!ranges) {
                    copy(conn.getInputStream(), out, 0);
                } else {
                    conn.disconnect();
                    out.setLength(length);
                    fetchParts(file, length);
                }
            } finally {
                out.close();
                conn.disconnect();
            }
            if (cancelled) {
                file.delete();
                return;
            }
            if (length > 0 && done.get() != length) {
                throw new IOException("got " + done.get() + " of " + length + " bytes");
            }
            entity.setFileSize(done.get());
            entity.setCurrentProgress(done.get());
            entity.setState(AbsNormalEntity.STATE_COMPLETE);
            finish();
            DownloadSchedulers.getInstance().onComplete(new DownloadTask(entity.copy()));
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + entity.getUrl(), e);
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

    private HttpURLConnection open(long from, long to) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(entity.getUrl()).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        if (from >= 0) {
            conn.setRequestProperty("Range", "bytes=" + from + "-" + to);
        }
        int code = conn.getResponseCode();
        if (code / 100 != 2 || (from >= 0 && code != HttpURLConnection.HTTP_PARTIAL)) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " for " + entity.getUrl());
        }
        return conn;
    }

    private void copy(InputStream in, RandomAccessFile out, long offset) throws IOException {
        try {
            out.seek(offset);
            byte[] buffer = new byte[8192];
            int n;
            while (!cancelled && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done.addAndGet(n);
                report(false);
            }
        } finally {
            in.close();
        }
    }

    /**
     * Each of threadNum threads fetches its own byte range into its place in the file.
     */
    private void fetchParts(final File file, long length) throws IOException {
        final long part = length / threadNum;
        final IOException[] failure = new IOException[1];
        List<Thread> threads = new ArrayList<>();
        for (int i = 0; i < threadNum; i++) {
            final long from = i * part;
            final long to = i == threadNum - 1 ? length - 1 : from + part - 1;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection conn = open(from, to);
                        RandomAccessFile out = new RandomAccessFile(file, "rw");
                        try {
                            copy(conn.getInputStream(), out, from);
                        } finally {
                            out.close();
                            conn.disconnect();
                        }
                    } catch (IOException e) {
                        synchronized (failure) {
                            failure[0] = e;
                        }
                        cancelled = true;
                    }
                }
            }, "Aria-part-" + i);
            threads.add(thread);
            thread.start();
        }
        for (Thread thread : threads) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        }
        synchronized (failure) {
            if (failure[0] != null) {
                cancelled = false;
                throw failure[0];
            }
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
        entity.setCurrentProgress(done.get());
        DownloadSchedulers.getInstance().onRunning(new DownloadTask(entity.copy()));
    }
}
