/*
 * Lets the user trim a video passed in through the intent and records the trimmed file in a local
 * greenDAO table. onCreate wires the toolbar and the trimmer, and the finish button starts the
 * save. The trimmer's listener shows a progress dialog, inserts a VideoBean row on success and
 * sends a message code to mHandler, which closes the screen. beanDao is assigned only in initData,
 * and getResult relies on it being set before a trim result arrives.
 */
package com.tallavel.livewallpaper.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.base.MyActivity;
import com.tallavel.livewallpaper.base.MyApplication;
import com.tallavel.livewallpaper.dao.DaoMaster;
import com.tallavel.livewallpaper.dao.DaoSession;
import com.tallavel.livewallpaper.dao.VideoBean;
import com.tallavel.livewallpaper.dao.VideoBeanDao;
import com.tallavel.livewallpaper.entity.BitmapEntity;
import com.tallavel.livewallpaper.retrofit.AriaDownloadUtils;
import com.tallavel.livewallpaper.unit.TimeChange;

import dmax.dialog.SpotsDialog;

import java.util.Random;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import org.greenrobot.greendao.query.QueryBuilder;

public class CropVideoActivity extends MyActivity implements MyApplication.IActivity {

    public static final String TAG="CropVideoActivity";
    @BindView(R.id.crop_banner)
    ViewGroup banner;
    /**
     * Holds the name lookup built in getResult; it is reassigned on every result and read only
     * there.
     */
    private QueryBuilder<VideoBean> where;
    private VideoBeanDao beanDao;
    /**
     * Size text stored with the new row: either the original size alone, or the original and the
     * estimated trimmed size joined by a comma.
     */
    private String newSize;
    /**
     * Intent extra key under which the caller passes the BitmapEntity describing the source video.
     */
    public static final String CROP_VEDIO_ENTITY = "cropVedioPath";
    @BindView(R.id.crop_timeLine)
    K4LVideoTrimmer videoTrimmer;
    /**
     * Progress dialog shown from onTrimStarted.
     */
    private  AlertDialog dialog=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature only takes effect before window content is set, so the bar setup runs
        // ahead of super.onCreate.
        hideStatusBar();
        super.onCreate(savedInstanceState);

        TextView toolbar_me_editwall_title=(TextView)this.findViewById(R.id.toolbar_me_editwall_title);
        Button toolbar_me_editwall_back=(Button)this.findViewById(R.id.toolbar_me_editwall_back);
        TextView tv_me_editwall_finish=(TextView) this.findViewById(R.id.tv_me_editwall_finish);

        toolbar_me_editwall_title.setText(R.string.me_toobar_title_editwallpaper);
        toolbar_me_editwall_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        dialog=new SpotsDialog(this);
        videoTrimmer.setUpListeners();
        videoTrimmer.setUpMargins();
        final BitmapEntity entity = intent.getParcelableExtra(CROP_VEDIO_ENTITY);
        if (videoTrimmer != null) {
            videoTrimmer .setVideoURI(Uri.parse(entity.getUri()));
            // The trimmed output is written under the shared result path from AriaDownloadUtils.
            videoTrimmer.setDestinationPath(AriaDownloadUtils.RESUFT_VEDIO_PATH);
            videoTrimmer.setMaxDuration(60);
            videoTrimmer.setOnTrimVideoListener(new OnTrimVideoListener() {

                @Override
                public void onTrimStarted() {
                    dialog.show();
                }

                @Override
                public void getResult(Uri uri) {

                    where = beanDao.queryBuilder().where(VideoBeanDao.Properties.Name.eq(entity.getName()));
                    // With no row of the same name, the entity name is used as is; a clash sends
                    // the result down the renamed branch below.
                    if (where.list().size() == 0) {
                        float leftValue = videoTrimmer.leftValue;
                        float rightValue = videoTrimmer.rightValue;
                        // propertion is the handle gap scaled to tenths of 100: left 20 and right
                        // 70 give (50/100)*10 = 5, so the trimmed size is estimated as 5/10 of the
                        // source size.
                        float propertion = Math.abs(((rightValue -leftValue)/100)*10);
                        // Only a gap of exactly 100 (propertion 10) keeps the single original
                        // size; any narrower selection stores "original,estimate".
                        if (propertion!=10) {
                            String size = TimeChange.bytes2kb((long) propertion * entity.getSize() / 10);
                            newSize = TimeChange.bytes2kb(entity.getSize()) + "," + size;
                        } else {
                            newSize = TimeChange.bytes2kb(entity.getSize());
                        }


                        // The id is null so greenDAO assigns one; the stored path is the trimmed
                        // file reported by the trimmer, not the source URI.
                        beanDao.insert(new VideoBean(null, entity.getUri_thumb(),
                                uri.getPath(),  entity.getName(), newSize,"", false));
                        // The toast is posted with runOnUiThread so it runs on the main thread,
                        // whichever thread delivers getResult.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast(R.string.main_crop_hint, true);

                            }
                        });
                    } else {
                        // Name already exists: append a random digit
                        Random random = new Random();
                        // nextInt(9) yields 0 to 8, and % 10 leaves that unchanged, so one digit
                        // from 0 to 8 is appended: a name clip becomes, for example, clip4.
                        int num = random.nextInt(9) % (9 - 0 + 1) + 0;
                        float leftValue = videoTrimmer.leftValue;
                        float rightValue = videoTrimmer.rightValue;
                        // Same size estimate as in the first branch, so both branches store size
                        // text in the same format.
                        float propertion = Math.abs(((rightValue -leftValue)/100)*10);
                        if (propertion!=10) {
                            String size = TimeChange.bytes2kb((long) propertion * entity.getSize() / 10);
                            newSize = TimeChange.bytes2kb(entity.getSize()) + "," + size;
                        } else {
                            newSize = TimeChange.bytes2kb(entity.getSize());
                        }

                        beanDao.insert(new VideoBean(null, entity.getUri_thumb(),
                                uri.getPath(), entity.getName() + num, newSize,"", false));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast(R.string.main_crop_hint, true);

                            }
                        });
                    }
                    // Message 1 dismisses the progress dialog and finishes.
                    mHandler.sendEmptyMessage(1);
                    Log.i(TAG, "getResult: "+uri);

                }

                @Override
                public void cancelAction() {
                    // Cancelling the trim closes the screen through the same handler path as a
                    // result.
                    mHandler.sendEmptyMessage(2);

                }

                @Override
                public void onError(String message) {

                    // The error text is dropped; only code 3 reaches the handler, which shows a
                    // generic error toast.
                    mHandler.sendEmptyMessage(3);
                }
            });
        } else {
            Toast.makeText(this, "cdsv", Toast.LENGTH_SHORT).show();
        }
        tv_me_editwall_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saving hands control to the trimmer, which reports back through the listener set
                // above; the dialog appears from onTrimStarted.
                videoTrimmer.onSaveClicked();
            }
        });

    }

    /**
     * Every message ends in finish(). 1 and 3 dismiss the dialog and only 3 shows the error
     * toast. Returning false passes on to the plain Handler, which does nothing more.
     */
    private Handler mHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {

            // The Handler is created during field initialisation on the main thread, so messages
            // sent from any thread are handled there and may touch the dialog.
            switch (message.what){
                case 1:
                    dialog.dismiss();
                    break;
                case 3:
                    toast(R.string.main_crop_error, true);
                    dialog.dismiss();
                    break;

            }
            finish();
            return false;
        }
    });

    /**
     * Only the banner slot is supplied to MyApplication.IActivity; the other ad view getters
     * return null and getAdType returns an empty array.
     */
    @Override
    public ViewGroup getBannerView() {
        return banner;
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

    @Override
    public String[] getAdType() {
        return new String[0];
    }

    /**
     * On Lollipop and later, lays content out behind the status and navigation bars and paints
     * both bars in main_color; earlier versions only drop the title.
     */
    private void hideStatusBar() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Bar colours set through setStatusBarColor and setNavigationBarColor do not show
            // while the translucent flags are set, so these flags are cleared first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION//导航栏
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS//状态栏

            );

            View decorView = window.getDecorView();

            int option =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            ;
            decorView.setSystemUiVisibility(option);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.main_color));
            window.setNavigationBarColor(getResources().getColor(R.color.main_color));
        }
    }

    @Override
    public String setTitle() {
        return null;
    }

    @Override
    public void setToolbarStyle(Toolbar toolbar, Button left, TextView title, Button right) {

    }

    @Override
    public int initView() {
        return R.layout.activity_crop_video;
    }

    @Override
    public void initData() {
        // A writable database is opened because getResult inserts rows; each call of initData
        // builds a new helper and session on videobean.db.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(CropVideoActivity.this, "videobean.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        beanDao = daoSession.getVideoBeanDao();
    }

}
