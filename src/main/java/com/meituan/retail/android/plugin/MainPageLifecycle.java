/*
 * A process-wide singleton that drives the home page Activity's launch. onCreate stores the
 * Activity weakly and decides whether this launch may use a home snapshot. It then prepares the
 * overlay and capture pipeline, runs the jump and loading plugins, and picks a splash, a loading
 * view or the snapshot in initSplash. It also registers MSI listeners for either the normal or the
 * shortcut path. Later, onHomeResume runs the launch flow when no splash was shown and opens a
 * pending shortcut, startCapture swaps the overlay for the capture pipeline, and onDestroy
 * cancels, clears and unregisters. Helper listeners get this instance and work through its public
 * mutable fields.
 */
package com.meituan.retail.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dianping.titans.utils.StorageUtil;
import com.meituan.msi.MsiEventHelper;
import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.retail.core.android.app.ActivityTracker;
import com.meituan.retail.core.android.app.AppTask;
import com.meituan.retail.core.android.external.ExternalSplashSkipper;
import com.meituan.retail.android.mrn.router.whitelist.MscLaunchRouter;
import com.meituan.retail.common.android.shortcut.ShortcutHelper;
import com.meituan.retail.android.splash.HomeSnapshotManager;
import com.meituan.retail.android.splash.HomeSnapshotPipeline;
import com.meituan.retail.android.splash.HomeSnapshotReporter;
import com.meituan.retail.android.splash.SplashManager;
import com.meituan.retail.common.android.utils.ActivitySubscriptionHolder;
import com.meituan.retail.common.android.utils.DevReflexUtils;
import com.meituan.retail.common.android.utils.LaunchMonitor;
import com.meituan.retail.common.android.utils.LogUtils;
import com.meituan.retail.common.android.utils.NavigationUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

import com.meituan.robust.ChangeQuickRedirect;

import java.lang.ref.WeakReference;

/**
 * 主页生命周期
 */
public final class MainPageLifecycle implements PluginListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    // ---------------------------------------------------------------------------
    // 核心状态字段
    // ---------------------------------------------------------------------------

    public SplashPresenter homeSnapshotHelper;         // 闪屏呈现器
    /**
     * Null unless the user was logged in when the singleton was built; onCreate skips the
     * URL-scheme jump when it is null.
     */
    public UrlSchemePlugin launchPlugin;               // 跳转插件
    /**
     * Null until the first onHomeResume; each resume replaces it with a newly bound holder, and
     * each onPause unsubscribes it.
     */
    public ActivitySubscriptionHolder splashHelper = null;
    /**
     * Held weakly so the singleton does not keep the Activity alive; every caller of getActivity
     * must handle null.
     */
    public WeakReference<Activity> activityRef = null;
    /**
     * Exists only if the shared storage flag was empty at construction; it is then inited in
     * onCreate, shown by initSplash and cleared in onDestroy.
     */
    public LoadingPluginImpl splashCoordinator;        // 加载插件
    /**
     * Lets startCapture move the overlay hide and the pipeline start onto the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()); // 主线程 Handler

    // 无闪屏时置位，onHomeResume 时据此触发启动流程
    public boolean splashPending = false;
    // 标记是否已启动初始化流程，防止重复触发
    public boolean launchFlowStarted = false;

    // 快照启动 ---------------------------------------------
    /** 快照覆盖层 */
    public PluginObserver snapshotOverlay = null;

    /** 截图流水线 */
    public HomeSnapshotPipeline capturePipeline = null;

    // ---------------------------------------------------------------------------
    // 快照链路生命周期
    // ---------------------------------------------------------------------------

    /** 标记本次启动是否展示了闪屏 */
    public boolean splashShown = false;
    /** 标记启动流程是否已完成，防止 onLaunchFinished 重复补充上报 */
    public boolean launchFinished = false;
    /** 标记快照是否允许在本次启动周期中展示 */
    public boolean homeSnapshotAllowedForLaunch = false;
    /** 标记快照开关是否开启，仅在构造时初始化 */
    public boolean homeSnapshotEnabled = false;
    /**
     * Kept so unregisterMscListeners can pass back the exact instance that was registered.
     */
    public FsRenderListener fsRenderListener;

    // MSC 首页加载完成监听
    public HomeCompleteListener homeCompleteListener;
    // 标记首页加载完成事件是否已触发
    public volatile boolean homeCompleteReceived = false;

    // 记录退后台时间戳，用于计算退后台时长
    public long backgroundStartTime = 0L;
    // 应用前后台监听，进程内只注册一次
    private AppTask appStateListener;

    // ---------------------------------------------------------------------------
    // 初始化
    // ---------------------------------------------------------------------------

    public MainPageLifecycle() {
        // 判断是否为锚点效果模式
        if (SplashManager.getInstance().isAnchorEffectMode()) {
            // Without anchor effect mode there is no presenter, so initSplash never shows a
            // splash, and isSnapshotModeActive and isSnapshotReady return false.
            homeSnapshotHelper = new SplashPresenter();
        } else {
            homeSnapshotHelper = null;
        }

        // 判断是否需要处理跳转
        if (AppInitManager.getInstance().isLoggedIn()) {
            // Because this is a singleton, login state is read once per process, not on each
            // onCreate.
            launchPlugin = new UrlSchemePlugin();
        } else {
            launchPlugin = null;
        }
        // 尚未展示过 MSC loading 时创建 loading 插件
        if (StorageUtil.getSharedValue(AppInitManager.getAppContext(), "is_shown_msc_loading").isEmpty()) {
            // Registering the same instance with MscLaunchRouter lets the router reach the plugin
            // that this class inits, shows and clears.
            splashCoordinator = new LoadingPluginImpl();
            MscLaunchRouter.setLoadingPlugin(splashCoordinator);
        }
        // 构造时初始化快照开关
        homeSnapshotEnabled = HomeSnapshotManager.getInstance().isEnabledForCurrentDevice();

    }

    // 单例持有者
    public static final class InstanceHolder {
        /**
         * Built on first access to the holder, so the constructor's login, storage and device
         * checks run once per process.
         */
        public static MainPageLifecycle INSTANCE = new MainPageLifecycle();
    }

    public static MainPageLifecycle getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 尝试打开首页快捷入口
     */
    public void tryOpenShortcut() {
        // Both values are set together by initShortcutMscListener and cleared together below.
        // Repeat calls, such as the delayed fallback and the resume post, return here once the
        // shortcut has been consumed.
        if (shortcutName == null || shortcutExtra == null) {
            return;
        }
        Activity activity = getActivity();
        // A missing or finishing Activity keeps the pending values, so a later call can still open
        // the shortcut.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        String routPath = shortcutExtra;
        String shortcut = shortcutName;

        // The route path parsed from the extra is opened, while the raw JSON extra is what gets
        // reported.
        NavigationUtils.openUrl(activity, shortcut);
        ShortcutHelper.reportShortcutLaunch(routPath);

        // Clearing consumes the shortcut, and the shortcut's first-screen listener is unregistered
        // because it is no longer needed.
        shortcutName = null;
        shortcutExtra = null;
        clearMscFirstScreen();
    }

    public void launchMainActivity() {
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        AppInitManager.requestUpgrade(activity, 0, null);
    }

    /**
     * 启动初始化流程
     */
    public void runLaunchFlow() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The flag is set before the permission check and is never reset, so the flow runs at most
        // once per process, even across Activity recreation.
        if (launchFlowStarted) {
            return;
        }
        launchFlowStarted = true;
        // With no config there is no permission check; fallbackLaunch requests the upgrade
        // straight away and again on later foregrounding.
        if (AppInitManager.getConfig() == null) {
            fallbackLaunch();
            return;
        }

        // The handler receives this singleton, through which the launch can continue once the
        // check ends.
        AppInitManager.getConfig().checkPermissions(activity, new PermissionResultHandler(this));
    }

    /**
     * The permission request of the launch flow finished (granted or not): the launch goes on.
     */
    public void onPermissionHandled() {
        launchMainActivity();
    }

    public Activity getActivity() {
        // Null before the first onCreate and after the Activity has been garbage collected.
        return (activityRef != null) ? activityRef.get() : null;
    }

    /**
     * 判断当前 Activity 的 Intent 是否带有 open_main_activity_mode 参数
     */
    public boolean isOpenMainActivityMode(Activity activity) {
        // Any int extra other than the -1 default counts, so an explicit -1 is treated the same as
        // a missing extra.
        return null != activity && activity.getIntent() != null
                && activity.getIntent().getIntExtra("open_main_activity_mode",
                -1) != -1;
    }

    /**
     * 判断闪屏呈现器的状态是否为 1
     */
    public boolean isSnapshotModeActive() {
        return homeSnapshotHelper != null
                && homeSnapshotHelper.getState() == 1;
    }

    @Override
    public void onCreate(Activity activity) {
        // Each onCreate replaces the reference, so the singleton always targets the most recently
        // created Activity.
        activityRef = new WeakReference<>(activity);

        // 快照启动判断：本次启动周期是否走快照流程
        // 从快捷入口（shortcut）拉起时跳过快照
        boolean isFromShortcut = activity != null && activity.getIntent() != null
                && activity.getIntent().getExtras() != null
                && activity.getIntent().getExtras().getBoolean("shortcuts", false);
        // Example: with the switch on, no shortcut extra and no open_main_activity_mode extra,
        // this is true. Any shortcut launch or open-main launch makes it false.
        homeSnapshotAllowedForLaunch = homeSnapshotEnabled && !isFromShortcut && !isOpenMainActivityMode(activity);
        LogUtils.logInfo(HS_TAG, "[Lifecycle] onCreate mHomeSnapshotEnabled=" + homeSnapshotEnabled
                + " isFromShortcut=" + isFromShortcut
                + " mHomeSnapshotAllowedForLaunch=" + homeSnapshotAllowedForLaunch);

        if (homeSnapshotAllowedForLaunch) {
            // Written fully qualified because this plugin-package HomeSnapshotManager differs from
            // the imported splash one. The field is typed PluginObserver, so every use casts it
            // back.
            snapshotOverlay = new com.meituan.retail.android.plugin.HomeSnapshotManager(); // 快照覆盖层
            capturePipeline = new HomeSnapshotPipeline();               // 截图流水线
        } else {
            // 快照开关关闭时上报无快照启动
            if (!homeSnapshotEnabled) {
                // Reason 1 is reported only when the switch is off; launches excluded by a
                // shortcut or by open-main mode report nothing here.
                HomeSnapshotReporter.reportShowWithoutSnapshot(1);
            }
        }

        // 跳转处理
        if (launchPlugin != null) {
            launchPlugin.jumpToUrlScheme(activity);
        }

        // 初始化插件生命周期
        if (splashCoordinator != null) {
            // The plugins are inited before initSplash, which may call showLoading or showSnapshot
            // on them.
            splashCoordinator.init(activity);
        }
        if (snapshotOverlay != null) {
            ((com.meituan.retail.android.plugin.HomeSnapshotManager) snapshotOverlay).init(activity);
        }

        // 每次创建时重置首页加载完成标记
        homeCompleteReceived = false;

        // ============================================================
        // 展示闪屏/快照
        // ============================================================
        initSplash(activity);

        // ============================================================
        // 启动计时
        // ============================================================
        LaunchMonitor.addStep("main_created");
        // - isFromShortcut=true：快捷入口拉起，MsiRefreshHandler 监听，2s 后尝试打开快捷入口
        // - isFromShortcut=false：普通冷启，FsRenderListener 监听
        if (isFromShortcut) {
            // Shortcut launches register only the MsiRefreshHandler, so FsRenderListener and the
            // home-complete listener are never registered for them.
            initShortcutMscListener(activity);
        } else {
            registerMscListeners();
        }

        // The field guards against adding a second tracker listener when another onCreate reaches
        // the singleton; once added, the listener is never removed.
        if (AppInitManager.isRetail() && appStateListener == null) {
            ActivityTracker.getInstance().addAppStateListener(appStateListener = new AppTask() {
                @Override
                public void onAppBackground() {
                    // 记录退后台时间戳
                    backgroundStartTime = System.currentTimeMillis();
                }

                @Override
                public void onAppForeground() {
                    // Zero means no pending background timestamp. Example: backgrounded at 10000
                    // ms and foregrounded at 13500 ms reports a duration of 3500 with a start of
                    // 10000. Resetting to 0 stops a second report for the same period.
                    if (backgroundStartTime > 0) {
                        long durationMs = System.currentTimeMillis() - backgroundStartTime;
                        LogUtils.logInfoTagged("MainPageLifeCycleImpl", "scn_launch", "background to foreground duration: " + durationMs);
                        //上报时间
                        MscLaunchRouter.reportMetric("RETAppSwitcherTime", "applicationEnterForeground", backgroundStartTime, durationMs);
                        backgroundStartTime = 0;
                    }
                }
            });
        }
    }

    /**
     * 判断是否为非任务栈根部、非快捷入口的 Launcher 启动 Intent
     */
    public boolean isLauncherIntent(Activity activity) {
        // True only when the launch is not from a shortcut, the Activity is not the task root, and
        // the Intent has category LAUNCHER with action MAIN; any failing condition gives false.
        return !((activity != null && activity.getIntent() != null
                && activity.getIntent().getExtras() != null
                && activity.getIntent().getExtras().getBoolean("shortcuts", false))
                || activity.isTaskRoot() || !activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) ||
                null == activity.getIntent().getAction() ||
                !activity.getIntent().getAction().equals(Intent.ACTION_MAIN));
    }

    @Override
    public void onDestroy() {
        LogUtils.logDebug(HS_TAG, "[Lifecycle] onDestroy mHomeSnapshotAllowedForLaunch=" + homeSnapshotAllowedForLaunch);
        // Activity 销毁时取消截图流水线
        if (capturePipeline != null) {
            // The pipeline is cancelled before the field is nulled; any startCapture runnable
            // still queued then finds it null and returns.
            capturePipeline.cancel();
            capturePipeline = null;
        }
        // 重置首页加载完成标记
        homeCompleteReceived = false;
        homeSnapshotAllowedForLaunch = false;
        if (homeSnapshotHelper != null) {
            homeSnapshotHelper.reset();
        }
        if (splashCoordinator != null) {
            splashCoordinator.clear();
        }
        if (snapshotOverlay != null) {
            ((com.meituan.retail.android.plugin.HomeSnapshotManager) snapshotOverlay).clear();
            snapshotOverlay = null;
        }
        clearMscFirstScreen();
        // launchFinished, splashShown, splashPending and launchFlowStarted are not reset here, so
        // they carry over to the next onCreate in the same process.
        unregisterMscListeners();
    }

    /**
     * 用户交互回调：将用户交互标记至截图流水线
     */
    @Override
    public void onHomeSnapshotTouch() {
        // Touches are ignored when there is no pipeline, while the presenter is in state 1, or
        // while the overlay reports show status 1.
        if (capturePipeline == null) return;
        if (isSnapshotModeActive()) return;
        // 快照正在展示时不标记
        if (snapshotOverlay != null && ((com.meituan.retail.android.plugin.HomeSnapshotManager) snapshotOverlay).getShowStatus() == 1) {
            return;
        }
        LogUtils.logDebug(HS_TAG, "[Lifecycle] onHomeSnapshotTouch: 标记用户交互至 Pipeline");
        // getActivity may return null here, and it is passed on as is.
        capturePipeline.markUserInteraction(getActivity());
    }

    @Override
    public void onPause() {
        if (splashHelper != null) {
            // This pairs with bindSplashHelper in onHomeResume, which creates a new holder on
            // every resume.
            splashHelper.unsubscribe();
        }
    }

    public void onHomeResume() {
        // onPause unsubscribes the holder each resume binds.
        bindSplashHelper(this);
        // initSplash sets this flag when no splash is shown, and consuming it here runs the launch
        // flow on the next resume. runLaunchFlow's own flag blocks any repeats.
        if (splashPending) {
            splashPending = false;
            runLaunchFlow();
        }
        // Scheduled on the main scheduler with no delay; it does nothing unless a shortcut is
        // pending.
        Schedulers2.getMainScheduler().schedule(this::tryOpenShortcut, 0L);
    }

    /**
     * 快照相关日志 TAG
     */
    private static final String HS_TAG = "HomeSnapshot";

    /**
     * Registration and unregistration must use the same event name, app id and listener instance,
     * which is why these are shared constants.
     */
    private static final String MSC_FIRST_START = "xx_msc_home_fst";
    private static final String MSC_APP_ID = "imaicai";

    // 快捷入口拉起时待打开的数据，由 tryOpenShortcut 消费
    public String shortcutName;
    /**
     * shortcutName holds the route path parsed by ShortcutHelper, and shortcutExtra holds the raw
     * JSON extra it came from.
     */
    public String shortcutExtra;
    // 快捷入口场景下的 xx_msc_home_fst 监听
    public MsiRefreshHandler mscFirstScreenListener;

    /**
     * 初始化闪屏/快照展示流程：决定展示闪屏、loading 或快照
     */
    private void initSplash(Activity activity) {
        boolean skipSplashDebug = activity != null && activity.getIntent() != null
                && activity.getIntent().getBooleanExtra("SKIP_SPLASH_DEBUG", false);
        // 展示闪屏
        boolean shouldShow = false;
        // With no presenter, or a presenter that declines, no splash is shown and the else branch
        // runs.
        if (homeSnapshotHelper != null && homeSnapshotHelper.shouldShowSplash(activity)) {
            boolean skipSplash = ExternalSplashSkipper.getInstance().isSkipSplash()
                    && isOpenMainActivityMode(activity);
            // The external skip state is read before it is marked, and it is marked whenever the
            // presenter wants a splash, whatever the read returned.
            ExternalSplashSkipper.getInstance().markSkipSplash();
            // skip （1.外部拉起 2.调试模式，跳过闪屏）
            shouldShow = !skipSplash && !skipSplashDebug && SplashManager.getInstance().canShowSplashToday();
        }

        // Example: if the presenter wants a splash, the external skip flag is set and open-main
        // mode is on, the splash is skipped. Otherwise it shows only when the debug extra is
        // absent and canShowSplashToday is true.
        if (shouldShow) {
            // Setting this stops onLaunchFinished from sending the V2 report and calling perfStop.
            splashShown = true;
            homeSnapshotHelper.showSplash(activity, new SplashFinishListener(this));
        } else {
            LogUtils.logInfoTagged("retail_splash", "scn_launch", "no need show splash");
            SplashManager.getInstance().publishSplashFinish(0);
            // This defers runLaunchFlow to the next onHomeResume.
            splashPending = true;
            if (splashCoordinator != null) {
                // The loading plugin takes priority, so when both exist the snapshot is not shown
                // on this path.
                splashCoordinator.showLoading();
            } else if (snapshotOverlay != null) {
                // 无闪屏但有快照，直接展示快照
                LogUtils.logDebug(HS_TAG, "[Lifecycle] 无闪屏，直接展示快照; mHomeCompleteReceived=" + homeCompleteReceived);
                showSnapshot();
            }
        }
    }

    /**
     * 初始化快捷入口的 MSC 触发等待机制
     */
    private void initShortcutMscListener(Activity activity) {
        if (activity != null && activity.getIntent() != null
                && activity.getIntent().getExtras() != null) {
            String jsonString = activity.getIntent().getExtras().getString("shortcut_extra");
            String result = ShortcutHelper.getRoutePath(jsonString);
            // An empty route leaves the shortcut fields null, so tryOpenShortcut does nothing and
            // no first-screen listener is registered for this launch.
            if (!TextUtils.isEmpty(result)) {

                shortcutExtra = jsonString;
                shortcutName = result;
                // Any earlier shortcut listener is unregistered first, so at most one is
                // registered and the field always refers to it.
                clearMscFirstScreen();
                // The 2000 ms post below opens the shortcut even if the event never arrives; once
                // the shortcut is consumed, later calls return early.
                MsiEventHelper.registerEventListener(MSC_FIRST_START, MSC_APP_ID, mscFirstScreenListener = new MsiRefreshHandler(this));

                // 2 秒后兜底尝试打开快捷入口
                new Handler(Looper.getMainLooper()).postDelayed(this::tryOpenShortcut, 2000L);
            }
        }
    }

    /**
     * 注册 MSC 监听器（普通冷启动路径使用）
     */
    private void registerMscListeners() {
        MsiEventHelper.registerEventListener(MSC_FIRST_START, MSC_APP_ID, fsRenderListener = new FsRenderListener());
        // 仅在允许快照时监听首页加载完成事件
        if (homeSnapshotAllowedForLaunch) {
            // The home-complete listener is registered only when a snapshot is allowed for this
            // launch, and it is given this instance.
            MsiEventHelper.registerEventListener(
                    "xx_msc_home_complete",
                    MSC_APP_ID,
                    homeCompleteListener = new HomeCompleteListener(this));
        }
    }

    /**
     * 注销 MSC 监听器
     */
    private void unregisterMscListeners() {
        // The null checks make repeat calls, or calls on the shortcut path where nothing was
        // registered here, into no-ops.
        if (fsRenderListener != null) {
            MsiEventHelper.unregisterEventListener(MSC_FIRST_START, MSC_APP_ID, fsRenderListener);
            fsRenderListener = null;
        }
        if (homeCompleteListener != null) {
            MsiEventHelper.unregisterEventListener(
                    "xx_msc_home_complete",
                    MSC_APP_ID,
                    homeCompleteListener);
            homeCompleteListener = null;
        }
    }

    /**
     * 注销快捷入口的 xx_msc_home_fst 监听
     */
    public void clearMscFirstScreen() {
        // Nulling the field after unregistering makes repeat calls from tryOpenShortcut, onDestroy
        // and initShortcutMscListener into no-ops.
        if (mscFirstScreenListener != null) {
            MsiEventHelper.unregisterEventListener(MSC_FIRST_START, MSC_APP_ID, mscFirstScreenListener);
            mscFirstScreenListener = null;
        }
    }

    /**
     * 拉起主页，并在应用回到前台时再次拉起
     */
    public void fallbackLaunch() {
        launchMainActivity();
        // Each call adds another listener that is never removed, so every later return to
        // foreground calls launchMainActivity again.
        ActivityTracker.getInstance().addAppStateListener(new AppTask() {
            @Override
            public void onAppForeground() {
                launchMainActivity();
            }

            @Override
            public void onAppBackground() {
            }
        });
    }

    @Override
    public void onLaunchFinished(Activity activity) {
        // The V1 report runs on every call, while everything after the flag runs only on the first
        // call in the process.
        LaunchMonitor.reportRootTimeV1();
        if (launchFinished) {
            return;
        }
        launchFinished = true;
        // The V2 report and perfStop run only when no splash was shown.
        if (!splashShown) {
            LaunchMonitor.reportRootTimeV2();
            DevReflexUtils.perfStop();
        }
    }

    /**
     * 展示快照覆盖层；首页已加载完成时直接启动截图流水线
     */
    public void showSnapshot() {
        // 首页加载完成事件 xx_msc_home_complete 已触发时不展示快照
        if (homeCompleteReceived) {
            // Because the home page is already complete, the overlay is skipped, reason 2 is
            // reported and capture starts directly.
            LogUtils.logInfo(HS_TAG, "[Lifecycle] showSnapshot: 首页已完成，跳过展示，直接进入截图流水线");
            HomeSnapshotReporter.reportShowWithoutSnapshot(2);
            startCapture();
            return;
        }
        // 优先取缓存快照，无则取有效快照
        Bitmap cached = HomeSnapshotManager.getInstance().takeCachedSnapshot();
        // The cached snapshot is tried first and loadValidSnapshotBitmap only when the cache is
        // empty; fromCache is used only in the log.
        boolean fromCache = cached != null;
        Bitmap bitmap = cached != null ? cached : HomeSnapshotManager.getInstance().loadValidSnapshotBitmap();
        if (bitmap == null) {
            LogUtils.logInfo(HS_TAG, "[Lifecycle] showSnapshot: 无有效快照，跳过展示");
            // With reason 3 the overlay and pipeline stay in place but nothing is shown.
            HomeSnapshotReporter.reportShowWithoutSnapshot(3);
            return;
        }
        // The overlay gets this timeout together with the bitmap.
        long dismissTimeout = HomeSnapshotManager.getInstance().getDismissTimeoutMs();
        LogUtils.logDebug(HS_TAG, "[Lifecycle] showSnapshot: 展示快照覆盖层"
                + " fromCache=" + fromCache + " dismissTimeoutMs=" + dismissTimeout);
        ((com.meituan.retail.android.plugin.HomeSnapshotManager) snapshotOverlay).showSnapshot(bitmap, dismissTimeout);
    }

    /**
     * 在主线程隐藏快照覆盖层并启动截图流水线
     */
    public void startCapture() {
        // This check runs before posting and again inside the runnable, because onDestroy or an
        // earlier run may null the fields in between.
        if (snapshotOverlay == null || capturePipeline == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // post 到执行期间引用可能已被清空，再次检查
                if (snapshotOverlay == null || capturePipeline == null) {
                    // A second startCapture posted before the first one ran ends here, because the
                    // first run nulls snapshotOverlay.
                    LogUtils.logDebug(HS_TAG, "[Lifecycle] startHomeSnapshotCapture: 快照链路已结束，跳过重复启动");
                    return;
                }
                // Activity 安全检查
                Activity act = getActivity();
                // Capture is skipped when the Activity is gone or finishing; both fields are then
                // left set.
                if (act == null || act.isFinishing()) {
                    LogUtils.logWarn(HS_TAG, "[Lifecycle] startHomeSnapshotCapture: Activity 为空或已销毁，取消截图");
                    return;
                }
                LogUtils.logDebug(HS_TAG, "[Lifecycle] startHomeSnapshotCapture: 隐藏快照覆盖层，启动截图流水线");
                ((com.meituan.retail.android.plugin.HomeSnapshotManager) snapshotOverlay).hideSnapshot("complete");
                // Nulling the overlay makes later startCapture calls no-ops and leaves onDestroy
                // nothing to clear.
                snapshotOverlay = null;

                // 流水线结束后置空 Pipeline
                capturePipeline.setPendingCallback(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.logDebug(HS_TAG, "[Lifecycle] Pipeline 已结束，置空 mCapturePipeline");
                        // Once the pipeline ends, hasCapturePipeline returns false and
                        // onHomeSnapshotTouch stops marking interactions.
                        capturePipeline = null;
                    }
                });

                // 启动截图流水线
                capturePipeline.start(act);
            }
        });
    }

    /**
     * 绑定闪屏辅助对象到当前 Activity
     */
    public static void bindSplashHelper(MainPageLifecycle instance) {
        // Each call binds a new holder and replaces the field; with no Activity the old holder is
        // kept.
        Activity activity = instance.getActivity();
        if (activity != null) {
            (instance.splashHelper = new ActivitySubscriptionHolder()).bindActivity(activity);
        }
    }

    /**
     * 打开待处理的快捷入口
     */
    public static void dispatchShortcut(MainPageLifecycle instance) {
        // Delegates to tryOpenShortcut, which returns early unless a shortcut is pending.
        instance.tryOpenShortcut();
    }

    /**
     * 获取闪屏呈现器
     */
    public PluginProvider getHomeSnapshotHelper() {
        // Null when the singleton was built outside anchor effect mode.
        return homeSnapshotHelper;
    }

    /**
     * 判断 Pipeline 是否存在
     */
    public boolean hasCapturePipeline() {
        return capturePipeline != null;
    }

    /**
     * 闪屏呈现器是否处于 skipAd 状态
     */
    public boolean isSnapshotReady() {
        // False when there is no presenter; otherwise the presenter's skipAd result is returned.
        return homeSnapshotHelper != null && homeSnapshotHelper.skipAd();
    }
}
