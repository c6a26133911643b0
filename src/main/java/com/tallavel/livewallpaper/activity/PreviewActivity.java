/*
 * Previews one wallpaper item taken from the intent by showing its large image, and for video
 * items a looping MediaPlayer on the SurfaceView. Playback waits for two conditions: the surface
 * must exist (isok) and playing must be allowed (allowplay, granted on Wi-Fi or by the data-use
 * dialog). isReady checks both and posts message 1 to mHandler, which calls play. Download state
 * lives in a greenDAO table that isDowon reads and taskComplete writes. The set button applies an
 * existing file, or first downloads with flag "set" so that taskComplete calls setWallpaper again.
 */
package com.tallavel.livewallpaper.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.base.MyActivity;
import com.tallavel.livewallpaper.base.MyApplication;
import com.tallavel.livewallpaper.dao.DaoMaster;
import com.tallavel.livewallpaper.dao.DaoSession;
import com.tallavel.livewallpaper.dao.VideoBean;
import com.tallavel.livewallpaper.dao.VideoBeanDao;
import com.tallavel.livewallpaper.entity.GitVideoEntity;
import com.tallavel.livewallpaper.retrofit.AriaDownloadUtils;
import com.tallavel.livewallpaper.unit.NetStatusUtils;
import com.tallavel.livewallpaper.unit.PicassoUtils;
import com.tallavel.livewallpaper.unit.ToastUitl;
import com.tallavel.livewallpaper.unit.WallpaperUtils;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 视频预览界面
 */
public class PreviewActivity extends MyActivity implements MyApplication.IActivity,SurfaceHolder.Callback {
    private static final String TAG = "PreviewActivity";
    /**
     * Intent extra key for the Parcelable ContentBean that initData reads into bean.
     */
    public static final String NETBEAN = "netContent";
    VideoBeanDao beanDao;
    /**
     * Marks that an apply was started; onRestart closes the screen only when this is true and the
     * live wallpaper is running.
     */
    private boolean isSet = false;
    private MediaPlayer mediaPlayer = null;
    private MaterialDialog netDialog;
    /**
     * True once playing over the current network is permitted: at once on Wi-Fi, otherwise after
     * the dialog's positive button.
     */
    private boolean allowplay = false;
    /**
     * True once surfaceCreated has run; play is only reached when this and allowplay are both
     * true.
     */
    private boolean isok = false;
    /**
     * Only ever set to true, by isDowon, when a stored row points at a file that still exists.
     */
    private boolean isdownload = false;
    private AlertDialog dialog = null;
    private Button downloadBtn;
    private ProgressBar progressBar;
    //欲下载视频的存放地址
    private static String path;
    /**
     * Static, so the item is shared by every instance of this screen and the last initData call
     * decides it.
     */
    private static GitVideoEntity.CategaryBean.ContentBean bean; //当前视频的实体bean
    @BindView(R.id.preview_videoview)
    SurfaceView surfaceView;
    private static Button setBtn;
    @BindView(R.id.preview_imageView)
    ImageView imageView;
    private static final int REQUEST_WALLPAPER_CODE = 101;

    /**
     * Path of a downloaded file that existed at the last isDowon call, or null; play prefers it
     * over the preview URL.
     */
    private String existFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature inside must run before any content view is added, so this call
        // comes ahead of super.onCreate.
        hideStatusBar();
        // imageView, surfaceView and bean are read right after this returns, so they must be set
        // up during it.
        super.onCreate(savedInstanceState);
        showBannerAd();
        setBtn = (Button) findViewById(R.id.btn_set);
        downloadBtn = (Button) findViewById(R.id.btn_download);
        progressBar= (ProgressBar) findViewById(R.id.progress_bar);
        ((TextView)findViewById(R.id.toolbar_tuijian_preview_title)).setText(R.string.tuijian_preview);
        // The spinner stays up until the image path is known, the player is prepared or playback
        // is refused.
        dialog = new SpotsDialog(this);
        dialog.show();
        //注册下载监听器
        Aria.download(this).register();
        //设置最大任务数为 1
        AriaManager.getInstance(AriaManager.APP).getDownloadConfig().setMaxTaskNum(1);
        //设置每个任务最大的线程数
        AriaManager.getInstance(AriaManager.APP).getDownloadConfig().setThreadNum(1);
        // Fallback background for the surface when no image view was bound.
        if (imageView == null) {
            surfaceView.setBackground(getResources().getDrawable(R.drawable.icon_bg));
        }
        PicassoUtils.getInstance(this).bindBigImage(bean.getHimageUrl(), imageView);
        // Image items need no playback, so the spinner closes at once and only the buttons are set
        // from the last isDowon result.
        if (bean.isHasImage()) {
            dialog.dismiss();
            if (isdownload) {
                downloadBtn.setText("已下载");
                downloadBtn.setEnabled(false);
            } else {
                setBtn.setText("设为壁纸");
                setBtn.setEnabled(true);
            }
        } else {
            // On Wi-Fi playing is allowed straight away; isReady still waits for the surface
            // before posting message 1.
            if (NetStatusUtils.isWifi(this)) {
                allowplay = true;
                isReady();
            } else {
                netDialog = new MaterialDialog.Builder(this)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                allowplay = true;
                                isReady();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Message 2 only refreshes the download button; it never starts
                                // playback, so the spinner closes here.
                                PreviewActivity.this.dialog.dismiss();
                                mHandler.sendEmptyMessage(2);
                            }
                        })
                        .content(getString(R.string.preview_net_hint))
                        .positiveText(R.string.preview_net_play)
                        .negativeText(R.string.preview_net_stop)
                        .build();
                netDialog.show();
                // Dismissing the dialog without a button acts like the negative button: the
                // spinner closes and only the download button is refreshed.
                netDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        PreviewActivity.this.dialog.dismiss();
                        mHandler.sendEmptyMessage(2);
                    }
                });
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes the player that onStop paused; on the first start no player exists yet, since
        // play runs later from mHandler.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    protected void onStop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        super.onStop();
    }

    /**
     * download video
     */
    @OnClick(R.id.btn_download)
    void download() {
        // When the isVip extra is true, both buttons open VipActivity instead of acting.
        boolean isVip=getIntent().getBooleanExtra("isVip",false);
        if (isVip){
            Intent intent=new Intent(this,VipActivity.class);
            intent.putExtra("typestate", getString(R.string.vipstate));
            intent.putExtra("typeDes",getString(R.string.vipDes));
            startActivity(intent);
        }else{
            downDetail("download");
        }
    }

    /**
     * set  wallpaper
     */
    @OnClick(R.id.btn_set)
    void setWallpaper() {
        boolean isVip=getIntent().getBooleanExtra("isVip",false);
        if (isVip){
            Intent intent=new Intent(this,VipActivity.class);
            intent.putExtra("typestate", getString(R.string.vipstate));
            intent.putExtra("typeDes",getString(R.string.vipDes));
            startActivity(intent);
        }else{
            // Re-queries first, so a file deleted since the screen opened is noticed and its row
            // dropped before deciding.
            isDowon();
            if (isdownload&&existFile!=null){
                //文件存在
                if (new File(existFile).exists()){
                    // Image items are decoded and applied off the main thread; video items go to
                    // the live wallpaper setter with the file path.
                    if (bean.isHasImage()) {
                        isSet=true;
                        wallpaperAsyncTask = new WallpaperAsyncTask(this);
                        wallpaperAsyncTask.execute(existFile);
                    } else {
                        isSet=true;
                        WallpaperUtils.setLiveWallpaper(PreviewActivity.this, this, REQUEST_WALLPAPER_CODE, existFile);
                    }
                }else {
                    //未下载
                    downDetail("set");
                }
            }else {
                // The "set" flag travels with the task, so taskComplete calls setWallpaper again
                // once the file is saved, and this time the file is found.
                downDetail("set");
            }
        }
    }

    /**
     * Starts an Aria download of bean's file URL to a new path. The flag is stored as the task's
     * extend field, which tells taskComplete whether to apply the wallpaper afterwards.
     */
    private void downDetail(String flag) {
        progressBar.setVisibility(View.VISIBLE);
        if (bean.isHasImage()) {
            // The millisecond time makes each download a new file; for name "sea" at 123 ms the
            // file is "sea123.jpg" under RESUFT_VEDIO_PATH.
            path=AriaDownloadUtils.RESUFT_VEDIO_PATH + bean.getName() + System.currentTimeMillis() + ".jpg";
        }else {
            path=AriaDownloadUtils.RESUFT_VEDIO_PATH + bean.getName() + System.currentTimeMillis() + ".mp4";
        }
        DownloadEntity.clean(DownloadEntity.class);
        Aria.download(this)
                .load(bean.getFileUrl())     //读取下载地址
                .setExtendField(flag)
                .setFilePath(path) //设置文件保存的完整路径
                .start();   //启动下载
        Log.e("onStart-->", bean.getFileUrl());
    }

    /**
     * Both branches show the same text, so any running task updates the button, e.g. 42 percent
     * shows " 42%". The set button stays disabled until taskComplete.
     */
    @Download.onTaskRunning
    public void taskRunning(DownloadTask task) {
        if (task.isRunning()) {
            int p = task.getPercent();  //任务进度百分比
            if (task.getKey().equals(bean.getFileUrl())) {
                downloadBtn.setText(" " + p + "%");
                Log.e("taskRunning", "percent : " + p);
            } else {
                downloadBtn.setText(" " + p + "%");
                Log.e("taskRunning", "percent : " + p);
            }
            setBtn.setEnabled(false);
        }
    }

    /**
     * Only a task whose key equals the current file URL is stored and updates the buttons; the
     * progress bar is hidden in every case.
     */
    @Download.onTaskComplete
    public void taskComplete(DownloadTask task) {
        if (task.getKey().equals(bean.getFileUrl())) {
            Log.e(TAG, "taskComplete: key : " + task.getKey());
            Log.e(TAG, "taskComplete: url : " + "http://video.cdn.example" + bean.getFileUrl());
            // The stored row carries the file URL that isDowon matches on and the path Aria
            // actually saved to; a null id lets the database assign one.
            beanDao.insertOrReplace(new VideoBean(null, bean.getHimageUrl(), task.getDownloadPath(), bean.getName(), bean.getSize(), bean.getFileUrl(), bean.isHasImage()));
            //发送广播
            Intent intent = new Intent();
            // Tells other parts of the app listening for this action that a new file was saved.
            intent.setAction("com.tallavel.livewallpaper.download");
            sendBroadcast(intent);
            downloadBtn.setText("已下载");
            downloadBtn.setEnabled(false);
            setBtn.setEnabled(true);
            progressBar.setVisibility(View.GONE);
            // Reached when the set button started the download; setWallpaper now finds the fresh
            // row and applies the file.
            if ("set".equals(task.getExtendField())){
                setWallpaper();
            }
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning after an apply: when this app's live wallpaper is now running, report success
        // and close.
        if ( WallpaperUtils.isLiveWallpaperRunning(this, getPackageName())&&isSet){
            ToastUitl.showShort("设置成功");
            finish();
        }
    }

    @OnClick(R.id.btn_back)
    void back() {
        finish();
    }

    /**
     * 隐藏状态栏
     */
    private void hideStatusBar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Lets the layout extend behind the status and navigation bars while keeping them
            // visible.
            final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            //清除半透明状态栏和导航栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //设置系统状态栏处于可见状态
            window.getDecorView().setSystemUiVisibility(flags);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Paints both bars in the app's main color, which needs
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set first.
            window.setStatusBarColor(getResources().getColor(R.color.main_color));
            window.setNavigationBarColor(getResources().getColor(R.color.main_color));
        }
    }

    @Override
    public String setTitle() {
        return null;
    }


    @Override
    public void setToolbarStyle(Toolbar toolbar, Button backView, TextView titleView, Button moreView) {
    }

    @Override
    public int initView() {
        return R.layout.activity_preview;
    }


    /**
     * Builds a looping player on the surface from the downloaded file if known, else the preview
     * URL. It prepares asynchronously, and onPrepared starts playback and closes the spinner
     * opened in onCreate.
     */
    private void play() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (existFile==null){
                mediaPlayer.setDataSource(bean.getPreviewUrl());
            }else {
                mediaPlayer.setDataSource(existFile);
            }
            mediaPlayer.setLooping(true);
            mediaPlayer.setSurface(surfaceView.getHolder().getSurface());
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        // The surface callback is registered here, so surfaceCreated later sets isok and may start
        // playback through isReady.
        bean = getIntent().getParcelableExtra(NETBEAN);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().addCallback(this);
        isDowon();
    }

    /**
     * Looks up a saved download for the current URL. Only the first match is used, and a row whose
     * file is gone is deleted so the item counts as not downloaded. It also sets beanDao, which
     * taskComplete writes through; the first call opens its database, later calls reuse it and
     * onDestroy closes it.
     */
    private void isDowon() {
        // Opens the database once and reuses the DAO on later calls from setWallpaper.
        if (beanDao == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "videobean.db", null);
            SQLiteDatabase db = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DaoSession daoSession = daoMaster.newSession();
            beanDao = daoSession.getVideoBeanDao();
        }
        // Matches on the Key column holding the file URL; only the first row found is used.
        List<VideoBean> list = beanDao.queryBuilder().where(VideoBeanDao.Properties.Key.eq(bean.getFileUrl())).build().list();
        if (list.size() > 0) {
            String fileStr=list.get(0).getFile_path();
            File file=new File(fileStr);
            if (file.exists()){
                isdownload = true;
                existFile=fileStr;
            }else {
                // A row whose file is gone is removed, so the item counts as not downloaded and
                // existFile stays as before.
                beanDao.deleteByKey(list.get(0).getId());
            }

        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isok = true;
        // A surface made again on return takes the player that onStart resumed; no second one.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(holder.getSurface());
        } else {
            // With no player yet, this is the second half of the gate; on Wi-Fi allowplay is
            // already true and playback starts now.
            isReady();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Called both when the surface appears and when playing is allowed, so whichever happens
     * second posts message 1 and starts playback.
     */
    private void isReady() {
        if (isok && allowplay) {
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Every message first syncs the download button with isdownload. Message 1 then plays and
     * fades the cover image from opaque to clear over 500 ms; message 2 only does the sync.
     * Returning false lets the Handler's own handleMessage run too.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (isdownload) {
                downloadBtn.setText("已下载");
                downloadBtn.setEnabled(false);
            } else {
                downloadBtn.setText("下载");
                downloadBtn.setEnabled(true);
            }
            switch (msg.what) {
                case 1:
                    Log.e(TAG, "handleMessage: 1");
                    play();
                    final ObjectAnimator disappear = ObjectAnimator.ofFloat(imageView, "alpha", 1.0f, 0.0f);
                    disappear.setDuration(500);
                    disappear.start();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        // Releases the player so its decoder and surface are freed; onStart and surfaceCreated
        // skip a null player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // beanDao is set by isDowon in initData, so the database opened there is closed here.
        beanDao.getDatabase().close();
        // Cancelling means onPostExecute is not called, so the finished task no longer touches
        // this activity's views.
        if (wallpaperAsyncTask != null) {
            wallpaperAsyncTask.cancel(true);
            wallpaperAsyncTask = null;
        }
        super.onDestroy();
    }

    @Override
    public ViewGroup getBannerView() {
        // Looked up on first use and cached in main_banner for the banner shown by showBannerAd.
        if (main_banner==null){
            main_banner=(LinearLayout)findViewById(R.id.main_banner);
        }
        return main_banner;
    }

    @Override
    public ViewGroup getFloatView() {
        return null;
    }

    @Override
    public ViewGroup getNativeLView() {
        return null;
    }

    @Override
    public ViewGroup getNativeMView() {
        return null;
    }

    @Override
    public ViewGroup getNativeSView() {
        return null;
    }

    @Override
    public ViewGroup getVedioView() {
        return null;
    }

    @Override
    public ViewGroup getInterstitalView() {
        return null;
    }
    private LinearLayout main_banner;

    @Override
    public String[] getAdType() {
        // No ad types are requested for this screen beyond the banner view it supplies.
        return new String[0];
    }

    WallpaperAsyncTask wallpaperAsyncTask;

    /**
     * Applies an image file as the wallpaper in the background while the progress bar shows. It
     * holds the activity only weakly, so a running task does not keep a closed screen in memory.
     */
    static class WallpaperAsyncTask extends AsyncTask<String, Integer, Void> {
        private WeakReference<PreviewActivity> mWRefActivity;

        public WallpaperAsyncTask(PreviewActivity activity) {
            mWRefActivity = new WeakReference(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mWRefActivity.get() != null) {
                mWRefActivity.get().progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            if (mWRefActivity.get() != null) {
                // Passes the screen width and height in pixels so the image is fitted to the
                // display.
                WallpaperUtils.setWallpaper(mWRefActivity.get(), strings[0], mWRefActivity.get().getResources().getDisplayMetrics().widthPixels,
                        mWRefActivity.get().getResources().getDisplayMetrics().heightPixels);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after doInBackground; hides the bar and reports success.
            if (mWRefActivity.get().progressBar != null) {
                mWRefActivity.get().progressBar.setVisibility(View.GONE);
                ToastUitl.showShort("设置成功");

            }
        }
    }
}
