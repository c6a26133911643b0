package com.tallavel.livewallpaper.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tallavel.livewallpaper.BuildConfig;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.settingcommon.utils.SPUtil;
import com.tallavel.livewallpaper.unit.VipUtils;

import butterknife.ButterKnife;

/**
 * The application: keeps the app context, sets up the preference helpers, and builds every
 * IActivity inside its super.onCreate (content view, bindings, common toolbar, then initData).
 */
public class MyApplication extends Application {

    public static boolean isDebug = BuildConfig.DEBUG;

    private static Context context;

    /**
     * A screen built by MyApplication: initView gives its layout, setTitle the toolbar title (null
     * keeps the layout's text), setToolbarStyle adjusts the common toolbar, initData runs last.
     */
    public interface IActivity {
        String setTitle();

        void setToolbarStyle(Toolbar toolbar, Button back, TextView title, Button next);

        int initView();

        void initData();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        VipUtils.init(context);
        SPUtil.init(context);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Called at the end of Activity.onCreate, so an IActivity is complete when its own
                // super.onCreate returns.
                if (activity instanceof IActivity) {
                    setUp(activity, (IActivity) activity);
                }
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

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void setUp(final Activity activity, IActivity iActivity) {
        activity.setContentView(iActivity.initView());
        ButterKnife.bind(activity);
        // Only layouts that include common_toolbar have it.
        View view = activity.findViewById(R.id.toolbar);
        if (view instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) view;
            Button back = (Button) toolbar.findViewById(R.id.toolbar_back);
            TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title_tv);
            Button next = (Button) toolbar.findViewById(R.id.toolbar_next);
            String text = iActivity.setTitle();
            if (text != null) {
                title.setText(text);
            }
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
            iActivity.setToolbarStyle(toolbar, back, title, next);
        }
        iActivity.initData();
    }

    public static Context getAppContext() {
        return context;
    }

    public static Resources getAppResources() {
        return context.getResources();
    }
}
