/*
 * Shared base for the app's activities, adding helpers on top of BaseActivity: logging that only
 * runs in debug, toasts from text or string resources, showing and hiding the soft keyboard, and
 * translucent system bars. Every touch-down anywhere in the window hides the keyboard before
 * normal dispatch. While resumed, each instance listens for the exit broadcast and finishes itself
 * when it arrives, so one broadcast closes every such activity that has registered. The receiver
 * is released in onDestroy.
 */
package com.tallavel.livewallpaper.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lafonapps.common.BaseActivity;
import com.tallavel.livewallpaper.retrofit.CatRetrofitUtils;

/**
 *所有activity的父类，提供公共方法
 */
public abstract class MyActivity extends BaseActivity {


    //对应以下的广播：退出页面
    private static final String EXIT_APP = "com.tallavel.voicecombine.exitapp";
    private long firstTime = 0;

    /**
     * 日志输出
     * @param TAG
     * @param msg
     */
    public void MyLog(String TAG, String msg){
        // Logging is silent unless MyApplication.isDebug is true, so a build with the flag false
        // writes nothing to the log.
        if (MyApplication.isDebug){
            Log.i(TAG, msg);
        }
    }

    /**
     * 提示消息
     * @param msg
     * @param isLong
     */
    public void toast(String msg, boolean isLong) {
        // isLong selects Toast.LENGTH_LONG and false selects LENGTH_SHORT; the int overload below
        // first turns the resource id into text with getString.
        if (isLong) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提示消息
     * @param stringId
     * @param isLong
     */
    public void toast(int stringId, boolean isLong) {
        if (isLong) {
            Toast.makeText(this, getString(stringId), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(stringId), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only acts when some view has focus; with none there is no window token to pass, and the
        // keyboard is left as it is.
        if (getCurrentFocus() != null){
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
        }

    }

    /**
     * 显示软键盘
     */
    public void showInputMethod(){
        // showSoftInput needs the focused view as its target, so nothing happens when no view has
        // focus.
        if (getCurrentFocus() != null){
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(getCurrentFocus(),0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN triggers the hide, and it then goes through the normal Activity
        // dispatch; other actions are offered to the window's views first and fall back to
        // onTouchEvent when no view consumes them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    // 防止快速点击
    private boolean fastClick() {
        long lastClick = 0;
        if (System.currentTimeMillis() - lastClick <= 1000) {
            return false;
        }
        lastClick = System.currentTimeMillis();
        return true;
    }
    /**
     * 沉浸式状态栏
     */
    public void startSleepStatusBar() {
        // FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION exist from KitKat (API 19) on,
        // so older versions keep opaque bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The filter matches only the EXIT_APP action, the same action exitApp puts on its
        // broadcast intent.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(EXIT_APP);
        //注册广播
        registerReceiver(finishAppReceiver, myIntentFilter);
    }

    /**
     * 退出
     */
    private void exitApp(){
        Intent intent = new Intent();
        intent.setAction(EXIT_APP);
        sendBroadcast(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        CatRetrofitUtils.getInstance().cleanPage();

        unregisterReceiver(finishAppReceiver);
    }

    /**
     * Any broadcast that matches the filter finishes this activity; the intent's contents are
     * never read.
     */
    protected BroadcastReceiver finishAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
}
