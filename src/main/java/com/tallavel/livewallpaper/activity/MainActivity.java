/*
 * Runs the app's main screen: a bottom navigation bar swaps three tab fragments inside one
 * container, with a banner area and a toolbar button that opens settings. After the layout is set
 * up, initData asks for storage read and write permission. Only once that is granted does initPage
 * build the fragments and attach the bar's listener, so a denial leaves the content area empty.
 * Every tab change goes through switchContent, which hides the current fragment and adds or shows
 * the next one, while mContentFragment tracks which one is visible.
 */
package com.tallavel.livewallpaper.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.tallavel.livewallpaper.BuildConfig;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.base.MyActivity;
import com.tallavel.livewallpaper.base.MyApplication;
import com.tallavel.livewallpaper.fragment.CategoryFragment;
import com.tallavel.livewallpaper.fragment.DownLoadFragment;
import com.tallavel.livewallpaper.fragment.MeFragment;
import com.tallavel.livewallpaper.settingcommon.SettingActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class MainActivity extends MyActivity implements MyApplication.IActivity {

    private static final String TAG = "MainActivity";

    private FragmentManager manager = getSupportFragmentManager();
    /**
     * Starts as a placeholder that is never added, so the first switchContent call in initPage has
     * a fragment to pass as the one to hide.
     */
    private Fragment                                mContentFragment = new Fragment();
    @BindView(R.id.main_navigation)
    BottomNavigationView navigation;

    private Fragment downloadFragment;
    private Fragment jokeFragment;
    private Fragment meFragment;
    private Fragment videoFragment;
    @BindView(R.id.main_banner)
    ViewGroup        banner;
    private LinearLayout bannerViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window.requestFeature is only allowed before content is set, so this call stays ahead of
        // super.onCreate.
        hideStatusBar();
        // initPage adds the tabs anew and selects the recommend tab, so neither the saved
        // fragments nor the bar's saved selection are restored beside them.
        super.onCreate(null);
        navigation.setSaveEnabled(false);
        showBannerAd();
    }

    @Override
    public ViewGroup getBannerView() {
        // Looked up lazily and cached on first use; the view under main_banner must be a
        // LinearLayout or the cast throws.
        if (null == bannerViewContainer)
            bannerViewContainer = (LinearLayout) findViewById(R.id.main_banner);
        return bannerViewContainer;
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
        // An empty array rather than null, so callers can iterate over it without a null check.
        return new String[0];
    }

    @Override
    public int initView() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {
        checkPerssiom(111);
    }

    /**
     * Opens the in-app web page with a URL chosen by build flavor, and passes the title and sign
     * extras that BaseWebViewActivity reads.
     */
    public void toRward() {
        String url;
        Intent intent = new Intent(this,BaseWebViewActivity.class);
        // Flavors are matched ignoring case; any flavor not named here falls through to the last
        // URL.
        if(BuildConfig.FLAVOR.equalsIgnoreCase("xiaomi")){
            url = "https://engine.lvehaisen.com/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_ADSLOT_ID_1";
        }else if(BuildConfig.FLAVOR.equalsIgnoreCase("huawei")) {
            url = "https://engine.lvehaisen.com/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_ADSLOT_ID_2";
        }else if(BuildConfig.FLAVOR.equalsIgnoreCase("vivo")) {
            url = "https://engine.lvehaisen.com/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_ADSLOT_ID_3";
        }else {
            url = "https://engine.lvehaisen.com/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_ADSLOT_ID_4";
        }

        intent.putExtra("webUrl", url);
        intent.putExtra("title", "领取福利");
        intent.putExtra("sign", 2);
        // Request code 1 is what a result handler would match to tell this launch apart.
        startActivityForResult(intent, 1);
    }
    private void hideStatusBar() {
        // Also runs on API levels below Lollipop, where the bar colouring below is skipped.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the translucent flags are cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, which is why these steps come before the
            // colour calls.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Lets the content lay out beneath the status and navigation bars while keeping stable
            // insets.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.main_color));
            window.setNavigationBarColor(getResources().getColor(R.color.main_color));
        }
    }

    /**
     * The permissions already held lead straight to initPage; otherwise the request goes out under
     * the given code, and initPage runs later from the listener.
     */
    private void checkPerssiom(int num) {
        // 判断是否已经拥有了存储权限，如果有直接初始化页面。
        if (AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            initPage();
        } else {
            /**
             * 注意：第一个参数为requestCode.
             * 第二个参数为要动态申请的权限.
             * 第三个参数为结果监听。
             */
            AndPermission.with(this)
                    .requestCode(num)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .callback(listener)
                    .start();
        }
    }

    private PermissionListener listener = new PermissionListener() {

        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {

            initPage();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // On denial only a toast is shown, initPage never runs, and the bar has no selection
            // listener.
            Toast.makeText(MainActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
        }
    };

    private void initPage() {
        downloadFragment = new DownLoadFragment();
        meFragment = new MeFragment();
        videoFragment = new CategoryFragment();

        // Adds meFragment under tag "0" while hiding the placeholder, so a real fragment is in
        // place before the bar fires.
        switchContent(mContentFragment, meFragment, 0);
        mContentFragment = meFragment;
        //给NavigationBar设置选择监听
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Returning false for an unknown item keeps the bar from highlighting it.
                boolean toggle = false;
                switch (item.getItemId()) {
                    case R.id.tab_menu_video:
                        switchContent(mContentFragment, videoFragment, 0);
                        mContentFragment = videoFragment;
                        toggle = true;
                        break;
                    case R.id.tab_menu_me:
                        switchContent(mContentFragment, meFragment, 1);
                        mContentFragment = meFragment;
                        toggle = true;
                        break;
                    case R.id.tab_menu_download:
                        switchContent(mContentFragment, downloadFragment, 2);
                        mContentFragment = downloadFragment;
                        toggle = true;
                        break;
                    default:
                        break;
                }
                return toggle;
            }
        });

        // The bar calls the listener on this selection, so the video tab replaces meFragment as
        // soon as setup ends.
        navigation.setSelectedItemId(R.id.tab_menu_video);
    }

    public void switchContent(Fragment from, Fragment to, int position) {
        // Does nothing when the target is already showing; it also sets mContentFragment itself,
        // so the callers' own assignments repeat that value.
        if (mContentFragment != to) {
            mContentFragment = to;
            FragmentTransaction transaction = manager.beginTransaction();
            // The first visit adds the fragment with a tag; later visits only hide and show, which
            // keeps the same instance and its state.
            if (!to.isAdded()) {    // 先判断是否被add过
                String[] tag = {"0", "1", "2", "3"};
                // commitAllowingStateLoss does not throw if the activity state is already saved,
                // for example when the permission result arrives late, but such a change may not
                // survive a state restore.
                transaction.hide(from).add(R.id.main_fragment, to, tag[position]).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    @Override
    public String setTitle() {
        return getString(R.string.app_name);
    }

    @Override
    public void setToolbarStyle(Toolbar toolbar, Button back, TextView title, Button next) {
        next.setBackgroundResource(R.drawable.retroaction);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
        // INVISIBLE rather than GONE keeps the back button's space, so the title stays where it
        // is.
        back.setVisibility(View.INVISIBLE);
    }
}
