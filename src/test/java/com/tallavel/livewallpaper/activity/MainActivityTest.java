/*
 * Runs MainActivity under Robolectric with storage permission granted or denied before setup,
 * behind a LocalServer rule built with NOT_FOUND. Granted tests start through startGranted and
 * inspect the fragment manager through shownTab, which takes the single visible BaseFragment as
 * the current tab. The tests cover tab selection and reselection, recreation, the toolbar's
 * settings launch and the floating ad on the shown page. The denied test walks AndPermission's
 * PermissionActivity twice and answers the system request with two refusals.
 */
package com.tallavel.livewallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.tallavel.livewallpaper.LocalServer;
import com.tallavel.livewallpaper.R;
import com.tallavel.livewallpaper.fragment.BaseFragment;
import com.tallavel.livewallpaper.fragment.CategoryFragment;
import com.tallavel.livewallpaper.fragment.DownLoadFragment;
import com.tallavel.livewallpaper.fragment.MeFragment;
import com.tallavel.livewallpaper.settingcommon.SettingActivity;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


/**
 * The main screen: the storage permission, the bottom tabs, the toolbar's settings button and the
 * floating ad. The recommend tab's catalogue comes from a local server that has none.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Both storage permissions, always granted or denied together. The denied test answers them
     * with a two-element result array in this order.
     */
    private static final String[] STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A JUnit rule, so it wraps each test. NOT_FOUND gives the recommend tab's catalogue request
     * nothing to load.
     */
    @Rule
    public final LocalServer local = new LocalServer(LocalServer.NOT_FOUND);

    @Before
    public void setUp() throws Exception {
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tab page the user sees (the only tab fragment not hidden), or null. */
    private static Fragment shownTab(MainActivity activity) {
        // Stays null until a visible tab is found. The assertion inside the loop fails if a second
        // visible BaseFragment turns up, so a doubled set of tabs shows here.
        Fragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && !fragment.isHidden()) {
                assertNull("two tabs shown", shown);
                shown = fragment;
            }
        }
        return shown;
    }

    private MainActivity startGranted() {
        // Granted before setup(), which drives create, start and resume in one call.
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the main looper so work posted during setup, such as fragment transactions, has
        // run before the tabs are inspected.
        idle();
        return activity;
    }

    @Test
    public void grantedShowsRecommendFirstAndTabsSwitch() {
        MainActivity activity = startGranted();
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) activity.findViewById(R.id.toolbar_title_tv)).getText().toString());
        BottomNavigationView navigation = (BottomNavigationView) activity.findViewById(R.id.main_navigation);
        // Three items, whose ids are the ones clicked below: video, download and me.
        assertEquals(3, navigation.getMenu().size());
        assertEquals(R.id.tab_menu_video, navigation.getSelectedItemId());
        assertTrue(shownTab(activity) instanceof CategoryFragment);

        activity.findViewById(R.id.tab_menu_download).performClick();
        idle();
        assertEquals(R.id.tab_menu_download, navigation.getSelectedItemId());
        Fragment download = shownTab(activity);
        assertTrue(download instanceof DownLoadFragment);
        // The fragment count once the download tab exists. Reselecting must not change it.
        int tabs = activity.getSupportFragmentManager().getFragments().size();

        // Reselecting the shown tab changes nothing.
        activity.findViewById(R.id.tab_menu_download).performClick();
        idle();
        assertSame(download, shownTab(activity));
        assertEquals(tabs, activity.getSupportFragmentManager().getFragments().size());

        activity.findViewById(R.id.tab_menu_me).performClick();
        idle();
        assertTrue(shownTab(activity) instanceof MeFragment);
        activity.findViewById(R.id.tab_menu_video).performClick();
        idle();
        assertTrue(shownTab(activity) instanceof CategoryFragment);
    }

    @Test
    public void recreatedShowsOneSetOfTabs() {
        shadowOf(app).grantPermissions(STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        controller.get().findViewById(R.id.tab_menu_download).performClick();
        idle();
        // recreate() destroys the activity and builds a new one from its saved state. shownTab
        // then fails if restored and newly added tabs are both visible.
        controller.recreate();
        idle();
        // The tabs start anew: one page shown, the one the bar marks.
        assertTrue(shownTab(controller.get()) instanceof CategoryFragment);
        assertEquals(R.id.tab_menu_video, ((BottomNavigationView) controller.get().findViewById(R.id.main_navigation)).getSelectedItemId());
    }

    @Test
    public void settingsButtonAndFloatingAd() {
        MainActivity activity = startGranted();
        // The back button is hidden but still takes its space, hence INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.toolbar_back).getVisibility());
        activity.findViewById(R.id.toolbar_next).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

        // The floating ad and its close button are found in the shown tab's own view, not the
        // activity's.
        View page = shownTab(activity).getView();
        page.findViewById(R.id.iv_floatad).performClick();
        ShadowActivity.IntentForResult rewards = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BaseWebViewActivity.class.getName(), rewards.intent.getComponent().getClassName());
        // Request code 1, the same the splash uses when it opens this page.
        assertEquals(1, rewards.requestCode);
        assertEquals("领取福利", rewards.intent.getStringExtra("title"));
        assertTrue(rewards.intent.getStringExtra("webUrl").startsWith("https://engine.lvehaisen.com/"));

        page.findViewById(R.id.iv_close).performClick();
        // Closing hides the whole fl_ad container, not just the image.
        assertEquals(View.GONE, page.findViewById(R.id.fl_ad).getVisibility());
    }

    @Test
    public void deniedStorageShowsToastAndNoTabs() {
        shadowOf(app).denyPermissions(STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // AndPermission's screen opens once to check for a rationale, then again to ask.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        // Running the first PermissionActivity lets it finish its rationale check, after which the
        // second launch is found.
        Robolectric.buildActivity(PermissionActivity.class, ask).setup();
        ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());

        // The user refuses in the system dialog.
        Activity asking = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        // Two denials, one for each requested permission, reported as the system dialog would.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();

        // The toast carries the permission-failure text, and no tab page was added.
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
        assertNull(shownTab(activity));
    }
}
