/*
 * Stand-in for the Aria download library's old core (com.arialyy.aria:aria-core, not served):
 * holds the application context, the download configuration and one receiver per object; an
 * activity's receiver and its event registration go when the activity is destroyed.
 */
package com.arialyy.aria.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.arialyy.aria.core.download.DownloadReceiver;
import com.arialyy.aria.core.scheduler.DownloadSchedulers;

import java.util.IdentityHashMap;
import java.util.Map;

public class AriaManager {

    @SuppressLint("StaticFieldLeak")
    public static Context APP;

    @SuppressLint("StaticFieldLeak")
    private static AriaManager INSTANCE;

    private final Configuration.DownloadConfig downloadConfig = new Configuration.DownloadConfig();
    private final Map<Object, DownloadReceiver> receivers = new IdentityHashMap<>();

    private AriaManager(Context app) {
        APP = app;
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new LifeCallback());
        }
    }

    /**
     * One manager per application.
     */
    public static synchronized AriaManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (INSTANCE == null || APP != app) {
            INSTANCE = new AriaManager(app);
        }
        return INSTANCE;
    }

    public Configuration.DownloadConfig getDownloadConfig() {
        return downloadConfig;
    }

    synchronized DownloadReceiver download(Object obj) {
        DownloadReceiver receiver = receivers.get(obj);
        if (receiver == null) {
            receiver = new DownloadReceiver(obj);
            receivers.put(obj, receiver);
        }
        return receiver;
    }

    /**
     * Forgets the receiver of obj (DownloadReceiver.destroy).
     */
    public synchronized void removeReceiver(Object obj) {
        receivers.remove(obj);
    }

    private class LifeCallback implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityDestroyed(Activity activity) {
            DownloadSchedulers.getInstance().unRegister(activity);
            removeReceiver(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
