/*
 * Hosts the home page. Lifecycle callbacks are forwarded to a HomePoiManager controller and, when
 * AppInitManager supplied one, to a plugin host cast to MainPageLifecycle; most callbacks also
 * append their name to CrashRecorder. Every method first asks PatchProxy whether a patch is
 * registered for its id, and if so it dispatches to the patch and skips the body. onCreate sets
 * the layout, notifies the plugin and the controller, and attaches a MainDrawListener to the decor
 * view so that draws reach the plugin's onLaunchFinished. If super.onCreate fails, the activity
 * finishes instead and posts one delayed restart. In retail mode, a back press exits only if a
 * second press comes within two seconds.
 */
package com.meituan.retail.android.newhome.newmain;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.neohybrid.neo.bridge.presenter.DelayedRestartTask;
import com.meituan.miscmonitor.MiscMonitor;
import com.meituan.retail.client.android.CrashRecorder;
import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.retail.c.android.base.utils.RestoreTracker;
import com.meituan.retail.home.android.newhome.main2.HomePoiManager;
import com.meituan.retail.c.android.newhome.newmain.router.ExternalJumpIntercept;
import com.meituan.retail.android.plugin.MainPageLifecycle;
import com.meituan.retail.android.plugin.PluginListener;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartManager;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.common.android.utils.KeyboardUtils;
import com.meituan.retail.common.android.utils.LaunchEventRecorder;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.common.android.utils.NavigationUtils;
import com.meituan.retail.common.android.utils.PageStyleUtils;
import com.meituan.retail.core.android.widget.ToastUtils2;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.web.preload.WebViewPreloader;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NewMainActivity extends BaseActivity {
    /**
     * Patch table consulted by every PatchProxy.isSupport check below. Each check passes its own
     * integer id along with the call's arguments.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // Set once a delayed restart has been posted after onCreate failed
    public static boolean restartScheduled;
    /**
     * Home controller, driven from onCreate, onNewIntent and onDestroy.
     */
    public HomePoiManager mainHomeController;
    /**
     * The elapsedRealtime of the last back press that only showed the exit hint. It starts at 0.
     */
    public long lastBackPressTime;
    /**
     * Bound to the main looper. MainDrawListener posts to it, and onCreate posts the delayed
     * restart through it.
     */
    public Handler mainHandler;
    /**
     * Plugin taken from AppInitManager, possibly null. Every use is null-checked and then cast to
     * MainPageLifecycle, which throws ClassCastException if the plugin does not implement it.
     * onCreate asks for it again only when restoring from a bundle.
     */
    public PluginListener pluginHost;

    public NewMainActivity() {
        // When this is patched, none of the three assignments run, so the fields stay null unless
        // the patch sets them.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 8957896)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 8957896);
        } else {
            this.mainHomeController = new HomePoiManager();
            this.mainHandler = new Handler(Looper.getMainLooper());
            this.pluginHost = AppInitManager.getInstance().getPlugin();
        }
    }

    /**
     * Starts the intent built by {@link ExternalJumpIntercept} for the given activity.
     */
    public static void jumpWithIntercept(NewMainActivity activity) {
        // The method is static, so the activity itself is passed as the patch target.
        if (PatchProxy.isSupport(new Object[0], activity, changeQuickRedirect, 10317410)) {
            PatchProxy.accessDispatch(new Object[0], activity, changeQuickRedirect, 10317410);
        } else {
            NavigationUtils.startIntentSafely(activity, ExternalJumpIntercept.createMainIntent(activity));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The int arguments are boxed into the Object array that the patch receives.
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, changeQuickRedirect, 15895269)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, changeQuickRedirect, 15895269);
            return;
        }
        // The trace brackets only super's handling; endTrace is reached only when super returns
        // normally.
        MiscMonitor.beginTrace();
        super.onActivityResult(requestCode, resultCode, intent);
        MiscMonitor.endTrace();
    }

    @Override
    public final void onAttachedToWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 6982867)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 6982867);
            return;
        }
        super.onAttachedToWindow();
        // Each lifecycle hook leaves a breadcrumb like this one in CrashRecorder after super has
        // run.
        CrashRecorder.appendCrashInfo("onAttachedToWindow");
    }

    @Override
    public final void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 15078409)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 15078409);
            return;
        }
        Logger2.logInfo("MainActivity2", "onBackPressed");
        // While the plugin reports its snapshot ready, the press is consumed with no action.
        // Otherwise, including when there is no plugin, it falls through to the exit logic below.
        if (this.pluginHost == null || !((MainPageLifecycle) this.pluginHost).isSnapshotReady()) {
            // A second patch point, with its own id, that can replace only the exit logic.
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 6605712)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 6605712);
                return;
            }
            long elapsedRealtime = SystemClock.elapsedRealtime();
            CrashRecorder.appendCrashInfo("onBackPressed");
            // When isRetail is false, the first press goes straight to super.
            if (!AppInitManager.isRetail()) {
                super.onBackPressed();
            } else if (elapsedRealtime - this.lastBackPressTime < 2000) {
                Logger2.logInfo("MainActivity2", "onBackPressed 退出应用 ");
                super.onBackPressed();
            } else {
                ToastUtils2.showToastRes(R.string.maicai_home_app_exit_by_quick_double_click_hint);
                // Only the hint path updates the timestamp, so each double press is measured from
                // the last hint shown.
                this.lastBackPressTime = elapsedRealtime;
            }
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, 15715388)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, changeQuickRedirect, 15715388);
            return;
        }
        // The window flags are changed before super.onCreate, so they are applied even when super
        // fails.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(8192);
        // A failing super.onCreate ends this method early. The layout and plugin setup below
        // do not run on the finishing instance.
        try {
            super.onCreate(bundle);
        } catch (Exception e) {
            Logger2.logWarn("MainActivity2", "从 NewMainActivity 的异常中恢复：" + e);
            // finish runs on every failure; only the restart is limited by the static flag.
            finish();
            // The flag is static and nothing in this class clears it, so at most one restart is
            // posted per process, even if later instances also fail.
            if (!restartScheduled) {
                restartScheduled = true;
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 1127315)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 1127315);
                } else {
                    // Posted on the main handler to run 500 ms later, after this instance has been
                    // told to finish.
                    this.mainHandler.postDelayed(new DelayedRestartTask(this, 2), 500);
                }
            }
            return;
        }
        // onLoginSuccess receives a stage tag before and after setContentView, and again around
        // the controller's onCreate.
        AppInitManager.getInstance().onLoginSuccess("main_before_layout");
        setContentView(R.layout.maicai_home_activity_main2);
        AppInitManager.getInstance().onLoginSuccess("main_after_set_layout");
        // Tracking is switched on here and switched off again in onDestroy's cleanup.
        ActivityTracker.getInstance().setTracking(true);
        // A non-null bundle means the activity is being recreated from saved state. Restore data
        // is reported, and a plugin that was null at construction is requested again.
        if (bundle != null) {
            RestoreTracker.reportRestoreData();
            if (this.pluginHost == null) {
                this.pluginHost = AppInitManager.getInstance().getPlugin();
            }
        }
        LaunchEventRecorder.getInstance().recordHomeActivityCreate();
        // The plugin sees onCreate before the controller does.
        if (this.pluginHost != null) {
            ((MainPageLifecycle) this.pluginHost).onCreate(this);
        }
        AppInitManager.getInstance().onLoginSuccess("main_tab_poi_mgr_begin");
        this.mainHomeController.onCreate(this);
        AppInitManager.getInstance().onLoginSuccess("main_tab_poi_mgr_end");
        // Patch point covering the crash breadcrumb and the draw-listener setup.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 2024563)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 2024563);
        } else {
            CrashRecorder.appendCrashInfo("onCreate");
            // Nested patch point for the draw-listener setup alone.
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 5477950)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 5477950);
            } else {
                View decorView = getWindow().getDecorView();
                // The listener holds this activity, for its handler and plugin, and the decor view
                // it is registered on.
                MainDrawListener mainDrawListener = new MainDrawListener(this, decorView);
                // On API 25 and below the draw listener is added from a task posted to the decor view
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    decorView.post(new PostDrawListenerTask(decorView, mainDrawListener));
                } else {
                    decorView.getViewTreeObserver().addOnDrawListener(mainDrawListener);
                }
            }
        }
        // This check runs after all setup, so a launcher-intent start still builds the plugin and
        // controller state before finishing; finishing then leads to onDestroy, which tears that
        // state down.
        if (this.pluginHost != null && ((MainPageLifecycle) this.pluginHost).isLauncherIntent(this)) {
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 11663298)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 11663298);
            return;
        }
        // Order of teardown: super.onDestroy first, then the plugin, then the activity's own
        // cleanup.
        super.onDestroy();
        if (this.pluginHost != null) {
            ((MainPageLifecycle) this.pluginHost).onDestroy();
        }
        // Patch point for the cleanup block alone.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 8071995)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 8071995);
        } else {
            Logger2.logInfo("MainActivity2", "clearResource");
            ActivityTracker.getInstance().setTracking(false);
            ActivityTracker.getInstance().removeActivity(this);
            this.mainHomeController.onDestroy();
            // The WebView preloader is released only when isRetail is false.
            if (!AppInitManager.isRetail()) {
                WebViewPreloader.getInstance().release();
            }
        }
        CrashRecorder.appendCrashInfo("onDestroy");
        // Input-method references to this activity are cleared last.
        KeyboardUtils.clearInputMethodLeaks(this);
    }

    @Override
    public final void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 4802650)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 4802650);
            return;
        }
        super.onDetachedFromWindow();
        CrashRecorder.appendCrashInfo("onDetachedFromWindow");
    }

    @Override
    public final void onNewIntent(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, this, changeQuickRedirect, 6182253)) {
            PatchProxy.accessDispatch(new Object[]{intent}, this, changeQuickRedirect, 6182253);
            return;
        }
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent rather than the one that
        // launched the activity.
        setIntent(intent);
        ShoppingCartManager.getInstance().refreshCount();
        // Patch point for the address-page check alone.
        if (PatchProxy.isSupport(new Object[]{intent}, this, changeQuickRedirect, 12360228)) {
            PatchProxy.accessDispatch(new Object[]{intent}, this, changeQuickRedirect, 12360228);
        } else if (intent != null && intent.getBooleanExtra("main_page_jump_to_choose_address", false)) {
            PageStyleUtils.showPageWithStyle(this, intent.getIntExtra("pageStyle", 0));
        }
        // The controller receives the intent, null included, after the page check.
        this.mainHomeController.onNewIntent(this, intent);
        CrashRecorder.appendCrashInfo("onNewIntent");
    }

    @Override
    public final void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 484716)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 484716);
            return;
        }
        super.onPause();
        // The plugin pauses after the activity's own onPause has run.
        if (this.pluginHost != null) {
            ((MainPageLifecycle) this.pluginHost).onPause();
        }
        CrashRecorder.appendCrashInfo("onPause");
    }

    @Override
    public final void onRestoreInstanceState(@NonNull Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, 1985262)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, changeQuickRedirect, 1985262);
            return;
        }
        super.onRestoreInstanceState(bundle);
        // Runs after super has restored view state, so AppInitManager.onLogout is called on every
        // restore.
        AppInitManager.getInstance().onLogout();
        CrashRecorder.appendCrashInfo("onRestoreInstanceState");
    }

    @Override
    public final void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 6920883)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 6920883);
            return;
        }
        super.onResume();
        // onHomeResume is the plugin's resume hook and runs after super.onResume.
        if (this.pluginHost != null) {
            ((MainPageLifecycle) this.pluginHost).onHomeResume();
        }
        CrashRecorder.appendCrashInfo("onResume");
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, 4254097)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, changeQuickRedirect, 4254097);
            return;
        }
        super.onSaveInstanceState(bundle);
        CrashRecorder.appendCrashInfo("onSaveInstanceState");
    }

    @Override
    public final void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 11730148)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 11730148);
            return;
        }
        super.onStart();
        CrashRecorder.appendCrashInfo("onStart");
    }

    @Override
    public final void onStop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 6287115)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 6287115);
            return;
        }
        super.onStop();
        CrashRecorder.appendCrashInfo("onStop");
    }

    @Override
    @SuppressLint({"StaticFieldLeak"})
    public final void onWindowFocusChanged(boolean hasFocus) {
        // The boolean is boxed as a Byte, 1 for true and 0 for false, to fit the patch argument
        // array.
        if (PatchProxy.isSupport(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, 14262482)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, 14262482);
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        CrashRecorder.appendCrashInfo("onWindowFocusChanged: " + hasFocus);
    }
}
