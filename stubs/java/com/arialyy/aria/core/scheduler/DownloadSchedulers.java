/*
 * Stand-in for the Aria download library's old core (com.arialyy.aria:aria-core, not served):
 * runs the downloads (at most maxTaskNum at once) and hands their running and complete events,
 * on the main thread, to every registered object through its generated
 * <Class>$$DownloadListenerProxy (the classes com.arialyy.aria.ProxyClassCounter lists).
 */
package com.arialyy.aria.core.scheduler;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.arialyy.aria.ProxyClassCounter;
import com.arialyy.aria.core.download.DownloadTask;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Keeps one shared scheduler and a map, keyed by object identity, from each registered object to
 * its listener proxy; a two-thread pool that setMaxTaskNum resizes runs the download runnables.
 * Running and complete events are posted to the main looper, and each one goes to a copy of the
 * proxies taken when it runs.
 */
public class DownloadSchedulers {

    private static final String TAG = "Aria";
    private static DownloadSchedulers INSTANCE;

    private final Map<Object, AbsSchedulerListener<DownloadTask, ?>> listeners = new IdentityHashMap<>();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadSchedulers() {
        executor.allowCoreThreadTimeOut(true);
    }

    public static synchronized DownloadSchedulers getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DownloadSchedulers();
        }
        return INSTANCE;
    }

    public synchronized void setMaxTaskNum(int maxTaskNum) {
        if (maxTaskNum > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(maxTaskNum);
            executor.setCorePoolSize(maxTaskNum);
        } else {
            executor.setCorePoolSize(maxTaskNum);
            executor.setMaximumPoolSize(maxTaskNum);
        }
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void remove(Runnable task) {
        executor.remove(task);
    }

    @SuppressWarnings("unchecked")
    public void register(Object obj) {
        String name = obj.getClass().getName();
        Set<String> counter = new ProxyClassCounter().getDownloadCounter();
        if (counter == null || !counter.contains(name)) {
            Log.e(TAG, name + " has no Aria download annotations");
            return;
        }
        try {
            AbsSchedulerListener<DownloadTask, ?> proxy = (AbsSchedulerListener<DownloadTask, ?>)
                    Class.forName(name + "$$DownloadListenerProxy").newInstance();
            proxy.setListener(obj);
            synchronized (listeners) {
                listeners.put(obj, proxy);
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "no listener proxy for " + name, e);
        }
    }

    public void unRegister(Object obj) {
        synchronized (listeners) {
            listeners.remove(obj);
        }
    }

    public void onRunning(final DownloadTask task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AbsSchedulerListener<DownloadTask, ?> listener : current()) {
                    listener.onTaskRunning(task);
                }
            }
        });
    }

    public void onComplete(final DownloadTask task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AbsSchedulerListener<DownloadTask, ?> listener : current()) {
                    listener.onTaskComplete(task);
                }
            }
        });
    }

    /**
     * A copy, so a listener may unregister while the event goes round.
     */
    private List<AbsSchedulerListener<DownloadTask, ?>> current() {
        synchronized (listeners) {
            return new ArrayList<>(listeners.values());
        }
    }
}
