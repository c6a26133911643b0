/*
 * Lists the device's local mp4 videos in a two-column grid and opens CropVideoActivity for a
 * tapped or newly recorded video. initData sets up the grid and, once both storage permissions are
 * held, starts a Search_photo thread. That thread scans MediaStore into the shared bit list and
 * then sends message 1 to mHandler, which builds the adapter and its click handlers. After the
 * camera permission is granted, the camera button records a video through the system capture
 * intent: openCamera stores the target file in entity, and onActivityResult passes it on when
 * recording succeeds. Both permission requests report to one listener that branches on the request
 * code, and the toolbar adds a randomly chosen floating ad image to the VIP and settings buttons
 * that JokeFragment also has.
 */
package com.tallavel.livewallpaper.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.activity.CropVideoActivity;
import com.tallavel.livewallpaper.activity.MainActivity;
import com.tallavel.livewallpaper.activity.VipActivity;
import com.tallavel.livewallpaper.adapter.MeRecycleViewAdapter;
import com.tallavel.livewallpaper.adapter.OnItemClickListener;
import com.tallavel.livewallpaper.adapter.OnItemLongClickListener;
import com.tallavel.livewallpaper.entity.BitmapEntity;
import com.tallavel.livewallpaper.retrofit.AriaDownloadUtils;
import com.tallavel.livewallpaper.settingcommon.SettingActivity;
import com.tallavel.livewallpaper.settingcommon.utils.SPUtil;
import com.tallavel.livewallpaper.unit.ToastUitl;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MeFragment extends BaseFragment {
    public static final String TAG = "MeFragment";
    @BindView(R.id.me_recycleview)
    EmptyRecyclerView recyclerView;
    private MeRecycleViewAdapter adapter;
    /**
     * Shared by the scan thread, which fills it, by mHandler, which hands it to each new adapter,
     * and by localVideo, which replaces its contents.
     */
    private List<BitmapEntity> bit = new ArrayList<>();
    private TextView toolbar_title;
    private RelativeLayout toolbar_comment, toolbar_setting;
    /**
     * The two permission codes pick the branch in listener, and the video code matches the capture
     * result in onActivityResult.
     */
    private static final int REQUEST_CAMERA_CODE = 103;
    private static final int REQUEST_CAMERA_VIDEO_CODE = 104;
    private static final int REQUEST_STORAGE_CODE = 105;
    /**
     * Set by openCamera before capture starts and read in onActivityResult; it stays null if the
     * camera was never opened.
     */
    BitmapEntity entity;

    //悬浮广告布局
    private FrameLayout flAd;
    //悬浮广告
    private ImageView ivFloatad;
    //关闭
    private ImageView ivClose;
    //广告图片
    private int[] adImage = new int[]{R.drawable.tuia1, R.drawable.tuia2, R.drawable.tuia3};

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. The scan thread sends message 1 here so the adapter work runs on
     * that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (bit != null) {
                        // A fresh adapter is built for each message 1, and mHandler is passed to
                        // it.
                        adapter = new MeRecycleViewAdapter(getContext(), bit, mHandler);
                        recyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Log.i(TAG, "bit.get(position).getSize():" + bit.get(position).getSize());
                                Log.i(TAG, "bit.get(position).getSize():" + bit.get(position).getUri());
                                // 52428800 bytes is 50 × 1024 × 1024, so files over 50 MiB get the
                                // size error toast. For example, a 60 MiB file at 62914560 bytes
                                // is refused.
                                if (bit.get(position).getSize() <= 52428800) {

                                    // A null or empty path gives the deleted-file toast. A path
                                    // whose file no longer exists gives a long toast and returns
                                    // before CropVideoActivity opens.
                                    if (bit.get(position).getUri() != null && !"".equals(bit.get(position).getUri())) {
                                        String filePath = bit.get(position).getUri();
                                        File file = new File(filePath);

                                        if (!file.exists()){
                                            Toast.makeText(getActivity(),"文件不存在",Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        Intent intent = new Intent(getActivity(), CropVideoActivity.class);
                                        // The whole BitmapEntity is passed as the extra, not just
                                        // its path.
                                        intent.putExtra("cropVedioPath", bit.get(position));
                                        startActivity(intent);
                                    } else {
                                        ToastUitl.showLong(getContext().getString(R.string.me_is_delete));
                                    }
                                } else
                                    ToastUitl.showLong(getContext().getString(R.string.me_size_error));

                                Log.i(TAG, "onItemClick: onItemClick");
                            }
                        });
                        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                            @Override
                            public void onItemLongClick(View view, int position) {
                                Log.i(TAG, "onItemLongClick: onItemLongClick");

                            }
                        });
                    }
                    break;
            }
        }
    };

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_me, null);

        toolbar_comment = (RelativeLayout) view.findViewById(R.id.toorbar_local).findViewById(R.id.toolbar_comment);
        toolbar_setting = (RelativeLayout) view.findViewById(R.id.toorbar_local).findViewById(R.id.toolbar_setting);
        toolbar_title = (TextView) view.findViewById(R.id.toorbar_local).findViewById(R.id.toolbar_title);

        toolbar_title.setText(R.string.me_toobar_title_local);

        flAd = (FrameLayout) view.findViewById(R.id.toorbar_local).findViewById(R.id.fl_ad);
        ivFloatad = (ImageView) view.findViewById(R.id.toorbar_local).findViewById(R.id.iv_floatad);
        ivClose = (ImageView) view.findViewById(R.id.toorbar_local).findViewById(R.id.iv_close);

        // The ad is shown again each time this view is built, even if it was closed earlier.
        flAd.setVisibility(View.VISIBLE);
        initFloatAd();

        boolean isClickLogo = getActivity().getSharedPreferences("commentLogoIsInvisible", Context.MODE_PRIVATE).getBoolean("isClickLogo", false);

        if (isClickLogo) {
            toolbar_comment.setVisibility(View.INVISIBLE);
        } else {
            toolbar_comment.setVisibility(View.VISIBLE);
        }


        toolbar_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VipActivity.class);
                intent.putExtra("typestate", getString(R.string.vipstate));
                intent.putExtra("typeDes", getString(R.string.vipDes));
                startActivity(intent);
            }
        });

        toolbar_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.btn_open_camera);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the camera permission already held, recording starts at once. Otherwise the
                // request goes out with REQUEST_CAMERA_CODE, and listener's onSucceed calls
                // openCamera.
                if (AndPermission.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
                    openCamera();
                } else {
                    AndPermission.with(getActivity())
                            .requestCode(REQUEST_CAMERA_CODE)
                            .permission(Manifest.permission.CAMERA)
                            .callback(listener)
                            .start();
                }
            }
        });
        return view;
    }

    private void initFloatAd() {
        Random random = new Random();
        // nextInt(3) yields 0, 1 or 2, one index per entry of adImage.
        int count = random.nextInt(3);
        Glide.with(this).load(adImage[count]).into(ivFloatad);

        // Tapping the ad calls toRward on the host, which must be a MainActivity or the cast
        // throws ClassCastException.
        ivFloatad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).toRward();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides the ad until initView runs again.
                flAd.setVisibility(View.GONE);
            }
        });
    }

    void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The current time in milliseconds gives each recording a distinct file name. The target
        // folder is created first if it does not exist.
        String fileName = "录制" + System.currentTimeMillis() + ".mp4";
        File mediaFile = new File(AriaDownloadUtils.RESUFT_VEDIO_PATH);
        if (!mediaFile.exists()) {
            mediaFile.mkdirs();
        }
        File file = new File(mediaFile, fileName);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(getActivity(), "com.tallavel.livewallpaper.fileprovider", file);
        } else
            uri = Uri.fromFile(file);

        // The entity is built before recording, so its duration 10000 and size 6666 are fixed
        // values, not read from the recorded file. That size is under the 50 MiB check applied to
        // list taps.
        entity = new BitmapEntity();
        entity.setUri(file.getPath());
        entity.setName(fileName);
        entity.setDuration(10000);
        entity.setSize(6666);
        entity.setUri_thumb(file.getPath());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(intent, REQUEST_CAMERA_VIDEO_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the capture request, any result other than RESULT_OK, such as the user backing out,
        // shows the cancel toast.
        if (requestCode == REQUEST_CAMERA_VIDEO_CODE) {
            if (resultCode == Activity.RESULT_OK) {

                if (entity != null) {
                    Intent intent = new Intent(getActivity(), CropVideoActivity.class);
                    intent.putExtra("cropVedioPath", entity);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(getActivity(), "取消了拍摄", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setEmptyView(View.inflate(getContext(), R.layout.view_empty_recycle, null));
        // checkPerssiom starts the scan only once storage access is held or granted.
        checkPerssiom(REQUEST_STORAGE_CODE);
    }


    private void checkPerssiom(int num) {
        // Both storage permissions are needed. If either is missing, both are requested with the
        // given code, and listener starts the scan on success.
        if (AndPermission.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            new Search_photo().start();
        } else {
            AndPermission.with(this)
                    .requestCode(num)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(listener)
                    .start();
        }
    }

    /**
     * Serves both the storage and the camera requests, telling them apart by request code.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            switch (requestCode) {
                case REQUEST_STORAGE_CODE:
                    new Search_photo().start();
                    break;
                case REQUEST_CAMERA_CODE:
                    openCamera();
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // Any denial, storage or camera, shows the same short toast and nothing else happens.
            Toast.makeText(getActivity(), "获取权限失败", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Re-read on each show, because showing a hidden fragment does not rebuild its view.
        if (!hidden) {
            boolean isClickLogo = getActivity().getSharedPreferences("commentLogoIsInvisible", Context.MODE_PRIVATE).getBoolean("isClickLogo", false);
            if (isClickLogo) {
                toolbar_comment.setVisibility(View.INVISIBLE);
            } else {
                toolbar_comment.setVisibility(View.VISIBLE);
            }
        }
        super.onHiddenChanged(hidden);
    }


    class Search_photo extends Thread {
        @Override
        public void run() {
            // Taken once: getContext() is null once the user has left the screen mid-scan.
            Context context = getContext();
            // Without mounted external storage nothing is queried and no message is sent, so the
            // adapter is never set.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Uri originalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                Cursor cursor = context.getContentResolver().query(originalUri, null, null, null, null);
                if (cursor != null) {
                    // On an empty result, moveToFirst leaves the cursor after the last row, so the
                    // loop is skipped and message 1 still arrives with nothing added.
                    cursor.moveToFirst();
                    while (cursor.isAfterLast() == false) {
                        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                        // Duration is read as an int and widened to long.
                        long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                        // Looks up the thumbnail row whose VIDEO_ID equals this video's _ID;
                        // uri_thumb stays empty when none is found.
                        String[] thumbColumns = new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
                        String mSelection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
                        String[] mSelectionArgs = new String[]{id + ""};
                        String uri_thumb = "";
                        Cursor thumbCursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, mSelection, mSelectionArgs, null);
                        if (thumbCursor != null) {
                            if (thumbCursor.moveToFirst()) {
                                uri_thumb = thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                            }
                            thumbCursor.close();
                        }
                        // A video is kept only if four tests pass: its duration is positive, its
                        // path is non-empty and exists on disk, the path does not contain
                        // wallpaperengine, and the text after the last dot is mp4 in any case.
                        // Example: /sdcard/a.MP4 passes, /sdcard/a.mkv fails, and /sdcard/a. fails
                        // because the dot is the last character.
                        if (duration > 0) {
                            BitmapEntity bitmapEntity = new BitmapEntity(title, path, size, uri_thumb, duration);
                            if (path != null && path.length() > 0 && new File(path).exists()) {
// 如果不是壁纸雨视频
                                if(!(path.contains("wallpaperengine"))){
                                    int dot = path.lastIndexOf('.');
                                    if ((dot > -1) && (dot < (path.length() - 1))) {
                                        if ("mp4".equalsIgnoreCase(path.substring(dot + 1))) {
                                            Log.i("molu", "" + bitmapEntity);
                                            bit.add(bitmapEntity);
                                        }
                                    }
                                }
                            }
                        }
                        cursor.moveToNext();
                    }

                    if(cursor!=null) {
                        cursor.close();
                        // Sent after the cursor is closed, so mHandler builds the adapter from the
                        // full list.
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }
        }
    }

    /**
     * Re-queries every video sorted by display name and keeps those whose file exists, without the
     * duration, folder and extension checks of Search_photo. It runs on the calling thread and
     * notifies the adapter at the end, so message 1 must have set the adapter first.
     */
    public void localVideo() {
        List<BitmapEntity> bit1 = new ArrayList<>();

        ContentResolver contentResolver = getActivity().getContentResolver();
        Uri sourceUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        Cursor mCursor = contentResolver.query(sourceUri, null, null, null, "_display_name");

        while (mCursor.moveToNext()) {
            String name = mCursor.getString(mCursor.getColumnIndex("_display_name"));
            String path = mCursor.getString(mCursor.getColumnIndex("_data"));
            long duration = mCursor.getLong(mCursor.getColumnIndex("duration"));
            long size = mCursor.getLong(mCursor.getColumnIndex("_size"));
            int id = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            String[] thumbColumns = new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
            String mSelection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
            String[] mSelectionArgs = new String[]{id + ""};
            String uri_thumb = "";
            Cursor thumbCursor = getContext().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, mSelection, mSelectionArgs, null);
            if (thumbCursor != null) {
                if (thumbCursor.moveToFirst()) {
                    uri_thumb = thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                }
                thumbCursor.close();
            }

            // The thumbnail lookup above works the same way as in Search_photo.
            BitmapEntity bitmapEntity = new BitmapEntity(name, path, size, uri_thumb, duration);
            Log.i("test", "lujing=====" + path);
            if (new File(path).exists()) {
                Log.i("test", "存在");
                bit1.add(bitmapEntity);
            } else {
                Log.i("test", "不存在");
            }

        }
        mCursor.close();
        // The contents of bit are replaced in place rather than assigning a new list, so the field
        // keeps the object the adapter was given.
        bit.clear();
        bit.addAll(bit1);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Chooses the setting icon as JokeFragment does: the plain icon only when all three flags
        // are true.
        if (SPUtil.getFeedbackDot() && SPUtil.getQqContactDot() && SPUtil.getSurveyDot()) {
            ((ImageView)toolbar_setting.findViewById(R.id.iv_setting)).setImageResource(R.drawable.title_setting_new);
        } else {
            ((ImageView)toolbar_setting.findViewById(R.id.iv_setting)).setImageResource(R.drawable.shape_ic_setting_dot);
        }
    }
}
