/*
 * Records each wallpaper download request and, when Aria reports the matching download complete,
 * saves it to the local video database and announces it. onStart registers the service with Aria,
 * onHandleIntent stores the item and target path under the item's file URL and opens the DAO, and
 * taskComplete later matches the finished task's key against those entries. Because beanDao is
 * only assigned in onHandleIntent, taskComplete relies on at least one intent having been handled
 * first. Once the last recorded item completes, the service drops its Aria registration and stops
 * itself.
 */
package com.tallavel.livewallpaper.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;
import android.util.Log;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.dao.DaoMaster;
import com.tallavel.livewallpaper.dao.DaoSession;
import com.tallavel.livewallpaper.dao.VideoBean;
import com.tallavel.livewallpaper.dao.VideoBeanDao;
import com.tallavel.livewallpaper.entity.GitVideoEntity;
import com.tallavel.livewallpaper.retrofit.AriaDownloadUtils;
import com.tallavel.livewallpaper.unit.ToastUitl;

import java.util.HashMap;
import java.util.Map;

public class DownloadIntentService extends IntentService {
    /**
     * 视频下载完成后将信息插入数据库，并发送下载完成广播。
     *
     */
    private static final String TAG = "DownloadIntentService";
    public static final String SERVICE_INTENT_BEAN = "service_intent_bean";
    public static final String SERVICE_INTENT_STRING = "service_intent_string";

    /**
     * These are static so the completion callback, which runs outside onHandleIntent, still sees
     * the item and path of each intent, by file URL, until its download completes.
     */
    private static final Map<String, GitVideoEntity.CategaryBean.ContentBean> beans = new HashMap<>();
    private static final Map<String, String> paths = new HashMap<>();

    public DownloadIntentService() {
        super("DownloadIntentService");
    }

    private VideoBeanDao beanDao;

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            // The item arrives as a parcelable extra; its file URL is the key later compared with
            // Aria's task key.
            GitVideoEntity.CategaryBean.ContentBean bean = intent.getParcelableExtra(SERVICE_INTENT_BEAN);
            Log.e(TAG, "SBI: " + bean.getFileUrl());
            String path = intent.getStringExtra(SERVICE_INTENT_STRING);
            beans.put(bean.getFileUrl(), bean);
            paths.put(bean.getFileUrl(), path);
            Log.e(TAG, "SBI: " + path);

            // Opens videobean.db through the DAO helper on every handled intent, replacing beanDao
            // each time.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "videobean.db", null);
            SQLiteDatabase db = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DaoSession daoSession = daoMaster.newSession();
            beanDao = daoSession.getVideoBeanDao();
            Log.e("path-->", path);
        }
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        super.onStart(intent, startId);
        // Registering on each start lets the annotated taskRunning and taskComplete methods
        // receive Aria callbacks for this service.
        Aria.download(this).register();
    }


    @Download.onTaskRunning
    void taskRunning(DownloadTask task) {
        Log.e(TAG, "run: " + task.isRunning());
    }


    @Download.onTaskComplete
    void taskComplete(DownloadTask task) {
        Log.e(TAG, "taskComplete: " + task.getKey());
        // Uses remove rather than get, so a repeated completion for the same key finds nothing and
        // is skipped.
        GitVideoEntity.CategaryBean.ContentBean bean = beans.remove(task.getKey());
        String path = paths.remove(task.getKey());
        Log.e(TAG, "taskComplete: " + AriaDownloadUtils.ASSET_API_URL + task.getKey());
        // Only a task whose key equals a recorded item's file URL is stored and announced. Other
        // finished tasks are ignored.
        if (bean != null) {

            // The first constructor argument is null; the other fields come from the stored item
            // plus the recorded path.
            beanDao.insert(new VideoBean(null, bean.getHimageUrl(), path, bean.getName(), bean.getSize(), bean.getFileUrl(), bean.isHasImage()));
            Intent intent = new Intent();
            // The broadcast carries only this action and no extras.
            intent.setAction("com.tallavel.livewallpaper.download");
            sendBroadcast(intent);

            ToastUitl.showShort(R.string.preview_download_complete);
            // Unregisters and clears tasks once no recorded item is left, so this service receives
            // no further download callbacks.
            if (beans.isEmpty()) {
                Aria.download(this).unRegister();
                Aria.download(this).destroy();
                Aria.download(this).removeAllTask(false);

                stopSelf();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
