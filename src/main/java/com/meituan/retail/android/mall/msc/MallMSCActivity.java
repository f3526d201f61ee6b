/*
 * Extends the MSCActivity mini-program container so that, when started with the isAPPMainContainer
 * extra, it acts as the app's home screen; other launches behave like the plain container apart
 * from the launch-timing listeners. For the home container, onCreate sets up the status bar, a
 * startup ViewStub, the tab/POI manager, the plugin callbacks and a draw listener. The other
 * lifecycle callbacks forward to the plugin and append crash breadcrumbs. Every instance registers
 * two first-frame listeners that report cold or warm launch timing once, then remove themselves
 * through releaseFfpListeners. Back handling, the popup flag and the atmosphere-animation listener
 * together decide between switching tabs, exiting and default back behaviour.
 */
package com.meituan.retail.android.mall.msc;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.ffp.FFPEventListener;
import com.meituan.android.common.weaver.interfaces.ffp.FFPRenderEndListener;
import com.meituan.miscmonitor.MiscMonitor;
import com.meituan.msc.modules.api.msi.navigation.NavigationOptions;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.PageView2;
import com.meituan.msc.modules.update.MscAppInfo;
import com.meituan.msi.MsiEventHelper;
import com.meituan.msi.event.MsiEventListener;
import com.meituan.retail.client.android.CrashRecorder;
import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.c.android.base.utils.RestoreTracker;
import com.meituan.retail.android.mrn.router.whitelist.MscLaunchRouter;
import com.meituan.retail.home.android.newhome.main2.HomePoiManager;
import com.meituan.retail.android.plugin.MainPageLifecycle;
import com.meituan.retail.android.plugin.PluginListener;
import com.meituan.retail.android.splash.HomeSnapshotReporter;
import com.meituan.retail.c.android.trade.shoppingcart.ShoppingCartManager;
import com.meituan.retail.android.ui.snow.SnowHelper;
import com.meituan.retail.common.android.utils.ColdLaunchMonitor;
import com.meituan.retail.common.android.utils.KeyboardUtils;
import com.meituan.retail.common.android.utils.LaunchEventRecorder;
import com.meituan.retail.common.android.utils.LaunchMonitor;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.android.utils.PageStyleUtils;
import com.meituan.retail.core.android.widget.ToastUtils2;
import com.meituan.retail.common.MCCodeLog;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.web.preload.WebViewPreloader;
import com.meituan.retail.v.android.R;

import java.util.Date;
import java.util.HashMap;

public class MallMSCActivity extends MSCActivity {

    /**
     * Elapsed-realtime timestamp, in milliseconds, of the last back press that showed the exit
     * hint; it starts at 0 and is read by exitOnDoubleBack.
     */
    public long lastBackPressTime;
    /**
     * Taken from the launching intent's mc_source extra and used by getMPTargetPath only when the
     * parent returns no path.
     */
    public String mcSource;

    /**
     * The two FFP listener fields stay non-null only until releaseFfpListeners runs; after that it
     * nulls them so repeat calls do nothing.
     */
    public FFPEventListener pageUrlRenderListener;
    public FFPRenderEndListener ffpRenderEndListener;

    public HomePoiManager mainTabManager = new HomePoiManager();
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Decides whether nearly every lifecycle hook does its home-screen work; it is set in onCreate
     * and read again in onRestoreInstanceState from the same intent extra.
     */
    public boolean isAppMainContainer = false;
    /**
     * Updated only by the popup event listener, which the home container alone registers;
     * onBackPressed falls back to default behaviour while it is true.
     */
    public boolean hasPopup = false; // 页面是否有弹窗
    private MsiEventListener popupEventListener;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // The activity count is bumped before isColdLaunch is queried, so that query sees this
        // activity already counted.
        ColdLaunchMonitor.incrementActivityCount();

        // On a warm start the shared launch monitors are reset so that the listeners registered
        // later in initFfpListener measure from this launch.
        if (!ColdLaunchMonitor.isColdLaunch()) {
            LogUtils3.logInfoTagged("retail_cold_launch", "scn_launch", "warm start detected: reset ffp listener state");
            ColdLaunchMonitor.getInstance().resetForWarmStart();
            LaunchMonitor.resetStartTimeForWarmStart();
        }
        Intent intent = getIntent();
        mcSource = intent.getStringExtra("mc_source");
        MCCodeLog.getInstance().i("MainActivity2", "获取 mcSource:" + mcSource);

        isAppMainContainer = intent.getBooleanExtra("isAPPMainContainer", false);
        if (isAppMainContainer) {
            AppConfig.getInstance().putBoolean("fast_dev_entrance_enabled", true, "meituan_dev");
            // A payload of {"hasPopup": true} sets the flag. A null payload, a missing key or a
            // value that is not a boolean throws inside the try and resets the flag to false, so
            // back handling is never left blocked by a bad event.
            popupEventListener = new MsiEventListener() {
                @Override
                public void onEvent(@NonNull String eventName, @NonNull String eventSrcId, @Nullable JsonObject eventJsonParam, @NonNull String cbId) {
                    try {
                        hasPopup = eventJsonParam.get("hasPopup").getAsBoolean();
                    } catch (Exception e) {
                        hasPopup = false;
                    }
                }
            };
            MsiEventHelper.registerEventListener("xx_msc_has_popup_open", "imaicai", popupEventListener);

            // Window flags are changed before super.onCreate builds the container. Branch is taken
            // on API 24 and above, where the status bar gets light-mode icons; older versions get
            // a gray status bar instead, with failures only logged.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                try {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, android.R.color.darker_gray));
                } catch (Exception e) {
                    LogUtils3.logErrorWithCause("WindowSetup", "Failed to set window flags", e);
                }
            }

            // The home-container work that follows relies on the container that super.onCreate
            // sets up, such as getRootContainer and the controller used by updateHomeSnapshot.
            super.onCreate(savedInstanceState);
            updateHomeSnapshot();
            AppInitManager.getInstance().onLoginSuccess("main_before_layout");
            // 初始化开屏UI
            ViewStub splashView = new ViewStub(this);
            splashView.setId(R.id.viewstub_startup);
            FrameLayout.LayoutParams splashViewParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            ((FrameLayout) getRootContainer()).addView(splashView, splashViewParams);
            AppInitManager.getInstance().onLoginSuccess("main_after_set_layout");
            ActivityTracker.getInstance().setEnabled(true);
            // A non-null bundle means the activity is being recreated; the restore is reported,
            // and the plugin is fetched again if the field initializer left it null.
            if (savedInstanceState != null) {
                RestoreTracker.reportRestoreData();
                if (activityPlugin == null) {
                    activityPlugin = AppInitManager.getInstance().getPlugin();
                }
            }
            LaunchEventRecorder.getInstance().recordHomeActivityCreate();
            MscLaunchRouter.startLaunchTimer();
            if (activityPlugin != null) {
                ((MainPageLifecycle) activityPlugin).onCreate(this);
            }

            AppInitManager.getInstance().onLoginSuccess("main_tab_poi_mgr_begin");
            mainTabManager.onCreate(this);
            AppInitManager.getInstance().onLoginSuccess("main_tab_poi_mgr_end");
            addPreDraw();

            // When the plugin reports that this is a launcher intent, the activity finishes right
            // after setup; the FFP listeners below are still registered and are released in
            // onDestroy.
            if (activityPlugin != null && ((MainPageLifecycle) activityPlugin).isLauncherIntent(this)) {
                finish();
            }

        } else {
            super.onCreate(savedInstanceState);
        }

        // Runs for both home and ordinary containers, after super.onCreate in each branch.
        initFfpListener();
    }

    private void initFfpListener() {
        FFPRenderEndListener renderEndListener = new FFPRenderEndListener() {
            @Override
            public void onRenderEnd(@NonNull RenderEndInfo renderInfo) {
                // If the app has gone to the background, the timing would be meaningless, so both
                // listeners and the monitors are dropped.
                if (ColdLaunchMonitor.getInstance().isBackground()) {
                    LogUtils3.logInfoTagged("retail_cold_launch", "scn_launch", "ffp listener has been removed");
                    releaseFfpListeners();
                    return;
                }
                // Without a page manager yet, this render is ignored but the listener stays
                // registered for a later render.
                if (getContainerController() == null || getContainerController().getPageManagerModule() == null) {
                    LogUtils3.logInfoTagged("retail_cold_launch", "scn_launch", "ffp getContainerController or getPageMangerModule failed");
                    return;
                }
                int stack = getContainerController().getPageManagerModule().getPageCount();
                // A render with more than one page on the stack is not the home first frame. For
                // example, with pageCount 2, only this render-end listener is removed while the
                // page-URL listener stays.
                if (stack > 1) {
                    LogUtils3.logInfoTagged("retail_cold_launch", "scn_launch", "ffp not first page, pageCount：" + stack);
                    Weaver.getInstance().unregisterListener(ffpRenderEndListener, FFPRenderEndListener.class);
                    return;
                }
                updateHomeSnapshot();
                LaunchMonitor.addHomeFmpStep(renderInfo.getDuration());
                HashMap<String, Object> properties = new HashMap<>();
                // launchType is "0" for a cold launch and "2" otherwise, and is sent together with
                // the render duration.
                if (ColdLaunchMonitor.isColdLaunch()) {
                    properties.put("launchType", "0");
                } else {
                    properties.put("launchType", "2");
                }
                LaunchMonitor.recordC2(properties, renderInfo.getDuration());
                Weaver.getInstance().unregisterListener(ffpRenderEndListener, FFPRenderEndListener.class);
            }
        };
        ffpRenderEndListener = renderEndListener;
        Weaver.getInstance().registerListener(renderEndListener, FFPRenderEndListener.class);

        pageUrlRenderListener = new FFPEventListener() {
            @Override
            public void onEvent(@NonNull FFPEventInfo eventInfo) {
                // Reports the cold launch once, tagged with the trace id as pageUrl when it is
                // non-empty, and then releases both listeners and the monitors, so no later event
                // reports again.
                if (eventInfo == null) {
                    return;
                }
                if (ColdLaunchMonitor.getInstance().isBackground()) {
                    LogUtils3.logInfoTagged("retail_cold_launch", "scn_launch", "ffp listener has been removed");
                    releaseFfpListeners();
                    return;
                }
                HashMap<String, Object> properties = new HashMap<>();
                if (!TextUtils.isEmpty(eventInfo.getTraceId())) {
                    properties.put("pageUrl", eventInfo.getTraceId());
                }
                LaunchMonitor.putReportParams(properties);
                LaunchMonitor.reportColdLaunch();
                releaseFfpListeners();
            }
        };
        Weaver.getInstance().registerListener(pageUrlRenderListener, FFPEventListener.class);

        // The timeout starts only after both listeners are registered.
        ColdLaunchMonitor.getInstance().startLaunchTimeout();
    }

    /**
     * Safe to call more than once: each listener is unregistered only while its field is non-null.
     * The monitors are unregistered on every call, from the background checks, from the page-URL
     * event and from onDestroy.
     */
    public final void releaseFfpListeners() {
        if (pageUrlRenderListener != null) {
            Weaver.getInstance().unregisterListener(pageUrlRenderListener, FFPEventListener.class);
            pageUrlRenderListener = null;
        }
        if (ffpRenderEndListener != null) {
            Weaver.getInstance().unregisterListener(ffpRenderEndListener, FFPRenderEndListener.class);
            ffpRenderEndListener = null;
        }
        ColdLaunchMonitor.getInstance().unregisterMonitors();
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (isAppMainContainer) {
            CrashRecorder.appendCrashInfo("onStart");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The atmosphere listener is registered in onResume and removed in onPause, so animation
        // events are handled only while the activity is in the foreground.
        MsiEventHelper.registerEventListener("msc_atmosphere_animation", "imaicai", snowEventListener);
        if (isAppMainContainer) {
            if (activityPlugin != null) {
                ((MainPageLifecycle) activityPlugin).onHomeResume();
            }
            CrashRecorder.appendCrashInfo("onResume");
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        MsiEventHelper.unregisterEventListener("msc_atmosphere_animation", "imaicai",
                snowEventListener);
        if (isAppMainContainer) {
            if (activityPlugin != null) {
                ((MainPageLifecycle) activityPlugin).onPause();
            }
            CrashRecorder.appendCrashInfo("onPause");
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (isAppMainContainer) {
            CrashRecorder.appendCrashInfo("onStop");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isAppMainContainer) {
            CrashRecorder.appendCrashInfo("onSaveInstanceState");
        }
    }

    @Override
    public final void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same extra as onCreate, so the home-only restore steps below follow the intent
        // rather than any saved state.
        isAppMainContainer = getIntent().getBooleanExtra("isAPPMainContainer", false);
        if (isAppMainContainer) {
            AppInitManager.getInstance().onLogout();
            CrashRecorder.appendCrashInfo("onRestoreInstanceState");
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAppMainContainer) {
            CrashRecorder.appendCrashInfo("onAttachedToWindow");
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isAppMainContainer) {
            CrashRecorder.appendCrashInfo("onDetachedFromWindow");
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (isAppMainContainer) {
            // The new intent replaces the stored one, so later getIntent calls see it; the cart
            // count, the address-page style and the tab manager are then updated from it.
            setIntent(intent);
            ShoppingCartManager.getInstance().refreshCount();
            showPageWithStyleIfNeeded(intent);
            mainTabManager.onNewIntent(this, intent);
            CrashRecorder.appendCrashInfo("onNewIntent");
        }
    }

    // 需要时跳转到选择地址页
    private void showPageWithStyleIfNeeded(Intent intent) {
        // The page style defaults to 0 when the intent has no pageStyle extra.
        if (intent.getBooleanExtra("main_page_jump_to_choose_address", false)) {
            PageStyleUtils.showPageWithStyle(this, intent.getIntExtra("pageStyle", 0));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The markers bracket the parent's result handling, so only the time spent in super is
        // measured.
        MiscMonitor.markActivityResultBegin();
        super.onActivityResult(requestCode, resultCode, data);
        MiscMonitor.markActivityResultEnd();
    }

    @Override
    public final void onDestroy() {
        // Runs for every instance, because every instance registered the FFP listeners in
        // onCreate. The popup listener is unregistered only in the home branch, matching where it
        // was registered.
        releaseFfpListeners();
        MscLaunchRouter.onAppTerminate();
        if (isAppMainContainer) {
            if (activityPlugin != null) {
                ((MainPageLifecycle) activityPlugin).onDestroy();
            }
            clearResource();
            MsiEventHelper.unregisterEventListener("xx_msc_has_popup_open", "imaicai", popupEventListener);
            CrashRecorder.appendCrashInfo("onDestroy");
            KeyboardUtils.clearInputMethodLeaks(this);
        }
        super.onDestroy();
    }

    private void clearResource() {
        LogUtils3.logInfo("MainActivity2", "clearResource");
        ActivityTracker.getInstance().setEnabled(false);
        ActivityTracker.getInstance().removeActivity(this);
        mainTabManager.onDestroy();
        // The WebView preloader is released only when isRetail is false.
        if (!AppInitManager.isRetail()) {
            WebViewPreloader.getInstance().release();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isAppMainContainer) {
            CrashRecorder.appendCrashInfo("onWindowFocusChanged: " + hasFocus);
        }
    }

    @Override
    public final void onBackPressed() {
        try {
            // Custom back handling applies only to the home container with a tab page on top and
            // no popup. Any exception, such as a missing controller or top page, falls through to
            // the default back behaviour.
            if (isAppMainContainer && getContainerController().getPageManagerModule().getTopPage().isTabPage() && !hasPopup) {
                LogUtils3.logInfo("MainActivity2", "onBackPressed");
                if (activityPlugin != null && ((MainPageLifecycle) activityPlugin).isSnapshotReady()) {
                } else {
                    // On the index tab, back goes to the double-press exit check; on any other tab
                    // it switches to /pages/index/index, with the current wall-clock milliseconds
                    // passed to switchTab.
                    if (getContainerController().getPageManagerModule().getTopPage().getPagePath().contains("/pages/index/index")) {
                        exitOnDoubleBack();
                    } else {
                        getContainerController().getPageManagerModule().switchTab("/pages/index/index", new Date().getTime(),
                            new NavigationOptions.Builder().build());
                    }
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    @Override
    public final String getMPTargetPath() {
        String originPath = super.getMPTargetPath();
        // Example: with an empty parent path and mcSource "push", this returns
        // /pages/index/index?mc_source=push; a non-empty parent path is returned unchanged.
        if (TextUtils.isEmpty(originPath) && !TextUtils.isEmpty(mcSource)) {
            MCCodeLog.getInstance().i("MainActivity2", "重写getMPTargetPath，拼接mcSource");
            originPath = "/pages/index/index?mc_source=" + mcSource;
        }
        return originPath;
    }

    /**
     * Copies the running engine's publish id to the snapshot reporter. It returns quietly when
     * this is not the home container or when the controller, engine or app info is still null, and
     * any Throwable is logged rather than thrown.
     */
    public final void updateHomeSnapshot() {
        if (!isAppMainContainer) {
            return;
        }
        try {
            if (getContainerController() == null) {
                return;
            }
            MSCEngine msc = getContainerController().getEngine();
            if (msc == null) {
                return;
            }
            MscAppInfo appInfo = msc.getAppInfo();
            if (appInfo == null) {
                return;
            }

            HomeSnapshotReporter.setPublishId(appInfo.getPublishId());
        } catch (Throwable e) {
            LogUtils3.logWarnWithCause("MainActivity2", "updateHomeSnapshotPublishId 失败", e);
        }
    }

    public final void exitOnDoubleBack() {
        // Elapsed realtime keeps wall-clock changes from affecting the 2000 ms window.
        long nowTime = SystemClock.elapsedRealtime();

        CrashRecorder.appendCrashInfo("onBackPressed");
        if (AppInitManager.isRetail()) {
            // Example: a press at 10000 ms shows the hint and stores 10000; a press at 11500 ms is
            // 1500 ms later, under 2000, so the activity exits. A press at 12500 ms would be 2500
            // ms later and would only show the hint again.
            if (nowTime - lastBackPressTime < 2000) {
                LogUtils3.logInfo("MainActivity2", "onBackPressed 退出应用 ");
                super.onBackPressed();
            } else {
                ToastUtils2.showToastRes(R.string.maicai_home_app_exit_by_quick_double_click_hint);
                lastBackPressTime = nowTime;
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is forwarded, so the plugin hears at most once per gesture. The event
        // always continues to super.
        if (isAppMainContainer && activityPlugin != null && ev != null && ((MainPageLifecycle) activityPlugin).hasCapturePipeline()
                && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ((MainPageLifecycle) activityPlugin).onHomeSnapshotTouch();
        }
        return super.dispatchTouchEvent(ev);
    }

    //互动背景
    public MsiEventListener snowEventListener = new MsiEventListener() {
        @Override
        public void onEvent(@NonNull String eventName, @NonNull String eventSrcId, @Nullable JsonObject eventJsonParam,
                @NonNull String seqStr) {
            try {
                // A switch value of 1 shows the effect using the pic, duration and count fields,
                // and any other value dismisses it. A null payload or a missing field throws, the
                // error is printed, and the current effect is left as it is.
                if (eventJsonParam.get("switch").getAsInt() == 1) {
                    SnowHelper.show(MallMSCActivity.this, eventJsonParam.get("pic").getAsString(),
                            eventJsonParam.get("duration").getAsInt(), eventJsonParam.get("count").getAsInt());
                } else {
                    SnowHelper.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 记录onCreate，并在DecorView上注册绘制监听
    private void addPreDraw() {
        CrashRecorder.appendCrashInfo("onCreate");
        View rootView = getWindow().getDecorView();
        ActivityDrawListener activityDrawListener = new ActivityDrawListener(MallMSCActivity.this, rootView);
        // On API 25 and below the draw listener is attached from a task posted to the decor view;
        // on newer versions it is added to the view tree observer straight away.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            rootView.post(new AddDrawListenerTask(rootView, activityDrawListener));
        } else {
            rootView.getViewTreeObserver().addOnDrawListener(activityDrawListener);
        }
    }
    
    /**
     * As an instance field initializer it runs before onCreate, so the plugin callbacks in
     * onCreate can use it unless getPlugin returned null.
     */
    public PluginListener activityPlugin = AppInitManager.getInstance().getPlugin();


    @Override
    public final String getAppId() {
        return "YOUR_MP_APP_ID";
    }
}
