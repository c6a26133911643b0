/*
 * Shows the user's stored wallpaper items as a refreshable list, loading rows from the
 * videobean.db table through beanDao into bit. Each reload (onResume, pull-to-refresh, or the
 * download broadcast) replaces bit and posts to mHandler, which rebuilds the adapter and
 * reattaches its callbacks. Those callbacks delete, rename, or apply an item, and an edit mode
 * switched from the toolbar blocks applying. Items with an image are set through
 * WallpaperAsyncTask, others through a live-wallpaper request whose outcome is checked in
 * onActivityResult. beanDao is created in initData, and every reload path depends on it.
 */
package com.tallavel.livewallpaper.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.activity.VipActivity;
import com.tallavel.livewallpaper.adapter.DownloadRecycleViewAdapter;
import com.tallavel.livewallpaper.adapter.OnItemClickListener;
import com.tallavel.livewallpaper.adapter.OnItemLongClickListener;
import com.tallavel.livewallpaper.dao.DaoMaster;
import com.tallavel.livewallpaper.dao.DaoSession;
import com.tallavel.livewallpaper.dao.VideoBean;
import com.tallavel.livewallpaper.dao.VideoBeanDao;
import com.tallavel.livewallpaper.settingcommon.SettingActivity;
import com.tallavel.livewallpaper.settingcommon.utils.SPUtil;
import com.tallavel.livewallpaper.unit.ToastUitl;
import com.tallavel.livewallpaper.unit.WallpaperUtils;
import com.tallavel.livewallpaper.wallpaper.VideoWallPaper;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载界面填充类
 */
public class DownLoadFragment extends BaseFragment {

    public static final String TAG = "DownLoadFragment";


    /**
     * Filled by DownLoadFragment_ViewBinding, together with refreshLayout, rather than by the
     * findViewById calls in initView.
     */
    @BindView(R.id.download_recycle)
    EmptyRecyclerView recyclerView;

    @BindView(R.id.download_refreshlayout)
    TwinklingRefreshLayout refreshLayout;

    /**
     * Reloads assign a new list here instead of mutating it, so the adapter must be rebuilt to see
     * it. Deletes and renames change this list in place and only call notifyDataSetChanged.
     */
    private List<VideoBean> bit = new ArrayList<>();
    private DownloadRecycleViewAdapter adapter;
    private MaterialDialog dialog;
    private VideoBeanDao beanDao;
    private VideoBean bean;
    private Button toolbar_comment, toolbar_download_edit, toolbar_setting;
    private TextView toolbar_title, download_edit_finish;
    private ImageView me_comment_close;
    /**
     * Mirrors the toolbar edit state and is forwarded to adapter.changeShowEdit. The item
     * callbacks actually test download_edit_finish visibility instead.
     */
    private boolean isEdit;
    /**
     * Set to true on every use tap and passed with the position to adapter.changeUseWallPaper. It
     * is never reset in this class.
     */
    private boolean isUse;
    /**
     * Intent action that Receiver is registered for; any broadcast with it makes the list reload
     * from the database.
     */
    public static final String BROADCAST = "com.tallavel.livewallpaper.download";
    /**
     * Request code given to WallpaperUtils.setLiveWallpaper and matched in onActivityResult.
     */
    public static final int REQUEST_CODE_SET_WALLPAPER = 1;
    private Receiver mReceiver;

    private VideoWallPaper mVideoWallpaper = new VideoWallPaper();
    /**
     * Progress dialog created in the task's onStart. It is dismissed in onFinished, or in
     * onDestroy when the task is cancelled first.
     */
    private SpotsDialog spotsDialog;


    /**
     * Handler() binds to the looper of the thread that constructs the fragment. Every message
     * rebuilds the adapter from bit. what == 2 comes only from pull-to-refresh and also stops the
     * refresh animation; what == 1 only rebuilds.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updataAdapter();
            if (msg.what == 2) {
                if (bit != null) {
                    refreshLayout.finishRefreshing();
                }

            }
        }

    };



    /**
     * Creates a new adapter over the current bit and sets all five callbacks again. Listeners
     * attached to an older adapter are lost on each rebuild, so they must live here.
     */
    private void updataAdapter() {
        adapter = new DownloadRecycleViewAdapter(getContext(), bit, mHandler);
        recyclerView.setAdapter(adapter);
        //编辑模式下点击条目提示先点完成
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // In edit mode a tap only shows the "press done" prompt. Outside edit mode a tap
                // does nothing here.
                if (download_edit_finish.getVisibility() == View.VISIBLE) {
                    Toast.makeText(getActivity(), R.string.click_btn_done, Toast.LENGTH_SHORT).show();
                }
            }
        });
        //监听长按删除
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                // The built dialog is stored in the dialog field. The callback's own dialog
                // parameter shadows it inside onClick.
                dialog = new MaterialDialog.Builder(getContext())
                        .title(R.string.me_delete)
                        .positiveText(R.string.yes)
                        .negativeText(R.string.no)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which) {
                                // The id is read from bit before bit.remove, so the database row
                                // and the list entry at the same position are removed together.
                                beanDao.deleteByKey(bit.get(position).getId());
                                bit.remove(position);
                                adapter.notifyDataSetChanged();
                                ToastUitl.showShort(R.string.me_is_delete);
                                dialog.dismiss();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                Log.i(TAG, "onItemLongClick: onItemLongClick");
            }
        });
        //重置文件名
        adapter.resetFileName(new DownloadRecycleViewAdapter.OnClicklistener() {
            // Rename flow: the typed name must be non-empty, at most 16 characters, and not
            // already used as a Name in the table.
            @Override
            public void UpDateFileName(final int position) {
                AlertDialog.Builder dialog;
                dialog = new AlertDialog.Builder(getActivity());
                final EditText editText = new EditText(getActivity());
                dialog.setTitle(R.string.dwonload_inputNewFileName);
                dialog.setCancelable(true);
                dialog.setView(editText);
                dialog.setPositiveButton(R.string.dwonload_reset_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String updateName = editText.getText().toString();
                        if (!("".equals(updateName))) {
                            // For example, "abc" passes this check, while a 17-character name
                            // shows the edit_prompt toast and changes nothing.
                            if (updateName.length()<=16){
                                // The uniqueness query covers every row, including this item's own
                                // row. Re-entering the item's current name therefore finds one
                                // match and shows the already-exists toast.
                                List<VideoBean> filelist = beanDao.queryBuilder().where(VideoBeanDao.Properties.Name.eq(updateName)).list();
                                if (filelist.size() > 0) {
                                    Toast.makeText(getActivity(), R.string.dwonload_reset_FileExsist, Toast.LENGTH_SHORT).show();
                                } else {
                                    // Builds a copy carrying the same id and every other field,
                                    // with only the name replaced. update writes it by that id,
                                    // and the next line keeps the in-memory entry matching without
                                    // a reload.
                                    VideoBean videoBean = new VideoBean(bit.get(position).getId(), bit.get(position).getPre_image_path(),
                                            bit.get(position).getFile_path(), updateName, bit.get(position).getSize(),
                                            bit.get(position).getKey(), bit.get(position).isHasImage());
                                    beanDao.update(videoBean);
                                    bit.get(position).setName(updateName);
                                    adapter.notifyDataSetChanged();
                                }
                            }else {
                                Toast.makeText(getActivity(), R.string.edit_prompt,Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(getActivity(), R.string.dwonload_reset_FileNameIsEmpty, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                dialog.setNegativeButton(R.string.dwonload_reset_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                    }
                });

                dialog.show();
            }
        });
        //删除文件的接口回调
        adapter.deleteVideoItem(new DownloadRecycleViewAdapter.OnClicklistener2() {
            @Override
            public void DeleteItem(final int position) {
                // Same confirm-then-delete sequence as the long-click path, triggered from the
                // adapter's delete button.
                dialog = new MaterialDialog.Builder(getContext())
                        .title(R.string.me_delete)
                        .positiveText(R.string.yes)
                        .negativeText(R.string.no)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which) {
                                beanDao.deleteByKey(bit.get(position).getId());
                                bit.remove(position);
                                adapter.notifyDataSetChanged();
                                ToastUitl.showShort(R.string.me_is_delete);
                                dialog.dismiss();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();

            }
        });
        //设置壁纸的接口回调
        adapter.perUseWallPaper(new DownloadRecycleViewAdapter.OnClicklistener3() {
            @Override
            public void UseWallPaper(int position) {
                // The wallpaper is applied only when the Done button is GONE, meaning outside edit
                // mode. The isUse update below runs in both branches.
                if (download_edit_finish.getVisibility() == View.GONE) {
                    gotoWallpar(position);
                } else {
                    Toast.makeText(getActivity(), R.string.click_btn_done, Toast.LENGTH_SHORT).show();
                }
                isUse = true;
                adapter.changeUseWallPaper(isUse, position);
            }
        });
    }

    /**
     * Kept so onDestroy can cancel a run that is still going.
     */
    WallpaperAsyncTask wallpaperAsyncTask;
    // The task holds its listener only weakly, so the fragment keeps it for the task's run.
    private WallpaperAsyncTask.OnSetWallpaperListener wallpaperListener;

    /**
     * If the file is gone, the stale row and list entry are removed and a long toast is shown.
     * Otherwise, items with isHasImage go through WallpaperAsyncTask, and the rest use the
     * live-wallpaper path.
     */
    private void gotoWallpar(int mPosition) {

        final File file = new File(bit.get(mPosition).getFile_path());
        if (file.exists()) {
            if (bit.get(mPosition).isHasImage()) {
                wallpaperAsyncTask = new WallpaperAsyncTask(wallpaperListener = new WallpaperAsyncTask.OnSetWallpaperListener() {
                    @Override
                    public void onStart() {
                        // Runs from onPreExecute, on the UI thread, before the background work
                        // starts.
                        spotsDialog = new SpotsDialog(getActivity());
                        spotsDialog.setTitle("壁纸设置中...");
                        spotsDialog.show();
                    }

                    @Override
                    public void onDoing() {
                        // Runs from doInBackground, on a worker thread. It passes the screen's
                        // pixel width and height, read from the fragment's resources, as the
                        // target size.
                        WallpaperUtils.setWallpaper(getActivity(), file.getPath(), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
                    }

                    @Override
                    public void onFinished() {
                        // Runs from onPostExecute on the UI thread. A cancelled task never gets
                        // here.
                        if (spotsDialog != null) {
                            spotsDialog.dismiss();
                        }
                        ToastUitl.showShort("设置成功");
                    }
                });
                // doInBackground does not read this path argument. onDoing uses the file captured
                // by the closure.
                wallpaperAsyncTask.execute(file.getPath());
            } else {
                // Completion is reported asynchronously through onActivityResult with this request
                // code, so no result toast is shown here.
                WallpaperUtils.setLiveWallpaper(getActivity(), this, REQUEST_CODE_SET_WALLPAPER, file.getPath());
            }
            Log.d(TAG, "bit.get(position).getSize():" + bit.get(mPosition).getSize());

        } else {
            ToastUitl.showLong(R.string.dwonload_delete);
            beanDao.deleteByKey(bit.get(mPosition).getId());
            bit.remove(mPosition);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SET_WALLPAPER) {
            if (WallpaperUtils.isLiveWallpaperRunning(getActivity(), getActivity().getPackageName())) {
                ToastUitl.showShort("设置成功");

            } else {
                ToastUitl.showShort("设置失败");
            }
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {

        // The toolbar widgets are looked up by id here. Only the list and refresh layout are bound
        // through the generated binder.
        View view = inflater.inflate(R.layout.fragment_download, null);
        toolbar_comment = (Button) view.findViewById(R.id.toolbar_comment);
        toolbar_download_edit = (Button) view.findViewById(R.id.toolbar_download_edit);
        download_edit_finish = (TextView) view.findViewById(R.id.download_edit_finish);
        toolbar_setting = (Button) view.findViewById(R.id.toolbar_setting);
        toolbar_title = (TextView) view.findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.me_toobar_title_wode);

        // The comment button is hidden when the isClickLogo flag in the commentLogoIsInvisible
        // preferences is true. When the flag is absent it defaults to false, so the button shows.
        SharedPreferences preferences = getActivity().getSharedPreferences("commentLogoIsInvisible", Context.MODE_PRIVATE);
        boolean isClickLogo = preferences.getBoolean("isClickLogo", false);
        if (isClickLogo) {
            toolbar_comment.setVisibility(View.INVISIBLE);
        } else {
            toolbar_comment.setVisibility(View.VISIBLE);
        }

        // Opens VipActivity with two string extras, typestate and typeDes, taken from resources.
        toolbar_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent vipIntent = new Intent(getActivity(), VipActivity.class);
                vipIntent.putExtra("typestate", getString(R.string.vipstate));
                vipIntent.putExtra("typeDes", getString(R.string.vipDes));
                startActivity(vipIntent);
            }
        });

        /**
         * 跳转到设置界面
         */
        toolbar_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });

        //进入编辑模式
        toolbar_download_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering edit mode uses INVISIBLE for the settings button so its space stays
                // reserved, and GONE for the comment and edit buttons. The Done button, which the
                // item callbacks test, becomes visible. adapter.changeShowEdit needs an adapter,
                // which exists only after the first handler message.
                isEdit = true;
                toolbar_setting.setVisibility(View.INVISIBLE);
                toolbar_comment.setVisibility(View.GONE);
                toolbar_download_edit.setVisibility(View.GONE);
                download_edit_finish.setVisibility(View.VISIBLE);

                adapter.changeShowEdit(isEdit);

            }
        });
        //退出编辑模式
        download_edit_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving edit mode restores all three toolbar buttons and hides Done, which
                // allows wallpaper taps again.
                isEdit = false;
                toolbar_setting.setVisibility(View.VISIBLE);
                toolbar_comment.setVisibility(View.VISIBLE);
                toolbar_download_edit.setVisibility(View.VISIBLE);
                download_edit_finish.setVisibility(View.GONE);
                adapter.changeShowEdit(isEdit);
            }
        });


        return view;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again after being hidden, the comment-button preference is
        // re-read, because initView does not run again for a hide/show switch.
        if (!hidden) {
            SharedPreferences preferences = getActivity().getSharedPreferences("commentLogoIsInvisible", Context.MODE_PRIVATE);
            boolean isClickLogo = preferences.getBoolean("isClickLogo", false);
            if (isClickLogo) {
                toolbar_comment.setVisibility(View.INVISIBLE);
            } else {
                toolbar_comment.setVisibility(View.VISIBLE);
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //接收下载广播以刷新列表
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST);
        mReceiver = new Receiver();
        // Registered on the context here and unregistered in onDestroyView, so a receiver exists
        // only while the view does.
        getContext().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Fetches every row of the table. Message 1 then rebuilds the adapter without touching the
        // refresh animation.
        bit = beanDao.queryBuilder().build().list();//得到数据库的数据
        mHandler.sendEmptyMessage(1);

        // The title_setting_new background is used only when all three SPUtil flags are true. If
        // any flag is false, the shape_ic_setting_dot background is used.
        if (SPUtil.getFeedbackDot() && SPUtil.getQqContactDot() && SPUtil.getSurveyDot()) {
            toolbar_setting.setBackground(getResources().getDrawable(R.drawable.title_setting_new));
        } else {
            toolbar_setting.setBackground(getResources().getDrawable(R.drawable.shape_ic_setting_dot));
        }
    }

    /**
     * 初始化数据。
     * 1.设置recyclerview的布局、空视图和分隔线。
     * 2.获取数据库操作对象并设置下拉刷新。
     */
    @Override
    public void initData() {
        // A span count of 1 makes the grid a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));//recyclerview设置布局。
        recyclerView.setEmptyView(View.inflate(getContext(), R.layout.view_empty_recycle, null));
        //设置分隔线,垂直分隔线
        DividerItemDecoration mvDivider = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        //设置分隔线,水平分隔线
        DividerItemDecoration mhDivider = new DividerItemDecoration(getContext(),
                DividerItemDecoration.HORIZONTAL);
        //为RecyclerView设置分隔线
        recyclerView.addItemDecoration(mvDivider);
        recyclerView.addItemDecoration(mhDivider);
        //创建一个Helper以获得Database对象
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getContext(), "videobean.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        //创建一个Manager管理Database
        DaoMaster daoMaster = new DaoMaster(db);
        //创建一个Session管理Database
        DaoSession daoSession = daoMaster.newSession();
        //创建一个操作表的Manager对象
        beanDao = daoSession.getVideoBeanDao();

        //监听器
        refreshAndLoad();
    }

    //下拉刷新
    private void refreshAndLoad() {
        // A pull reloads all rows and sends message 2, so the handler both rebuilds the list and
        // ends the refresh animation.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                bit = beanDao.queryBuilder().build().list();
                mHandler.sendEmptyMessage(2);
            }
        });
        // Only pull-down refresh is used; load-more is turned off.
        refreshLayout.setEnableLoadmore(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated on the same context.
        getContext().unregisterReceiver(mReceiver);
    }


    @Override
    public void onDestroy() {
        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so onFinished is not
        // reached and its dialog is dismissed here.
        if (wallpaperAsyncTask != null) {
            wallpaperAsyncTask.cancel(true);
            wallpaperAsyncTask = null;
        }
        if (spotsDialog != null) {
            spotsDialog.dismiss();
        }
        super.onDestroy();
    }

    //广播更新数据

    public class Receiver extends BroadcastReceiver {
        /**
         * Registered without a handler, so it runs on the main thread. That lets it replace bit
         * and post directly.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            bit = beanDao.queryBuilder().build().list();
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Static, so it holds no implicit reference to the fragment. The listener is reached only
     * through the weak reference, and each phase is skipped silently once that reference is
     * cleared.
     */
    public static class WallpaperAsyncTask extends AsyncTask<String, Integer, Void> {


        public WallpaperAsyncTask(OnSetWallpaperListener listener) {
            mWRefListener = new WeakReference<>(listener);
        }

        /**
         * Cleared by the garbage collector when nothing else references the listener. The
         * fragment's wallpaperListener field exists to prevent that during a run.
         */
        private WeakReference<OnSetWallpaperListener> mWRefListener;

        /**
         * onStart and onFinished run on the UI thread, and onDoing runs on the AsyncTask worker
         * thread.
         */
        public interface OnSetWallpaperListener {
            void onStart();

            void onDoing();

            void onFinished();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mWRefListener.get() != null) {
                mWRefListener.get().onStart();
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            if (mWRefListener.get() != null) {
                mWRefListener.get().onDoing();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mWRefListener.get() != null) {
                mWRefListener.get().onFinished();
            }
        }
    }
}
