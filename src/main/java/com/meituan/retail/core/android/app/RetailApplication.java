/*
 * Application subclass that drives process start-up. The constructor sets state defaults and a
 * launch-monitor step; attachBaseContext starts LaunchDefender, decides safe mode once, and
 * outside safe mode doAttach sets up storage, font scale and instrumentation hooks and sets
 * mainProcess. onApplicationCreate then reads privacy agreement, runs privacy-dependent and
 * deferred init only when agreed, and always schedules ApplicationInitTask on a background
 * scheduler. The fields mainProcess, initStarted, privacyAgreed and safeModeState are shared
 * across these steps, so doAttach must run before onApplicationCreate. Most methods open with a
 * PatchProxy check that can route the call elsewhere and skip the body.
 */
package com.meituan.retail.core.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dianping.shield.bridge.DefaultShieldLogger;
import com.dianping.shield.bridge.ShieldLogger;
import com.dianping.shield.config.ShieldConfig;
import com.dianping.shield.env.ShieldEnv;
import com.dianping.shield.lifecycle.AppLifecycleMonitor;
import com.dianping.shield.preload.ShieldPreloader;
import com.dianping.shield.runtime.RuntimeEnv;
import com.meituan.android.aurora.AuroraApplication;
import com.meituan.android.aurora.AuroraManager;
import com.meituan.android.cipstorage.CIPSEnvironment;
import com.meituan.android.cipstorage.CIPSStrategy;
import com.meituan.android.common.metricx.helpers.ExitInfoRecorder;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.pay.base.utils.lifecycle.LifecycleRegistryFactory;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.metrics.LaunchDefender;
import com.meituan.metrics.exitinfo.ExitRecord;
import com.meituan.metrics.exitinfo.TrimMemoryReason;
import com.meituan.msc.modules.devtools.DevToolsUtils;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.retail.app.android.init.AppConfig;
import com.meituan.retail.app.android.init.LogInitializer;
import com.meituan.retail.app.android.init.PermissionInit;
import com.meituan.retail.c.android.init.router.instrumentation.MiniAppIntentInstrumentation;
import com.meituan.retail.c.android.init.router.instrumentation.RouterIntentInstrumentation;
import com.meituan.retail.startup.android.launchtask.base.JarvisLaunchTask;
import com.meituan.retail.client.android.launchtask.homeready.io.upgrade.UpgradeEntry;
import com.meituan.retail.core.android.launchtask.main.StorageLaunchTask;
import com.meituan.retail.core.android.launchtask.main.io.UuidInitTask;
import com.meituan.retail.android.launchtask.main.ui.PrivacyInitTask;
import com.meituan.retail.android.mrn.router.whitelist.MscLaunchRouter;
import com.meituan.retail.common.android.privacydlg.PrivacyDlgHelper;
import com.meituan.retail.common.android.privacydlg.PrivacyInstrumentation;
import com.meituan.retail.common.android.utils.ColdLaunchMonitor;
import com.meituan.retail.common.android.utils.DevReflexUtils;
import com.meituan.retail.common.android.utils.LaunchMonitor;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.common.android.utils.MallMetricsDefender;
import com.meituan.retail.common.android.utils.MetricsUtils;
import com.meituan.retail.elephant.AppInitializer;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.launchtask.main.ui.LifecycleCallbackInitTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

/**
 * The lifecycle overrides are final, so subclasses cannot reorder start-up.
 */
public class RetailApplication extends AuroraApplication<RetailApplication> {
    /**
     * Read by each PatchProxy check below; when isSupport accepts a call, accessDispatch runs in
     * place of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only in doAttach; it stays false in safe mode or when doAttach gets a null base, which
     * turns off every main-process-only step.
     */
    public boolean mainProcess;
    public Context context;


    /**
     * Set by startDeferredInit and never cleared, so that method's body runs at most once per
     * process.
     */
    public boolean initStarted;
    public AppLauncher creatorRegistry;

    /**
     * -1 未检测，1 安全模式，2 正常模式
     */
    public int safeModeState;

    /**
     * Overwritten from PrivacyDlgHelper in onApplicationCreate; startDeferredInit also sets it to
     * true.
     */
    public boolean privacyAgreed;

    /**
     * 隐私政策接收广播
     */
    public BroadcastReceiver privacyReceiver;

    /**
     * Runs before attachBaseContext, so only defaults and a launch step are set here; the launch
     * monitor is force-disabled in debug builds.
     */
    public RetailApplication() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 630637)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 630637);
            return;
        }
        this.initStarted = false;
        this.safeModeState = -1;
        this.privacyAgreed = false;
        this.mainProcess = false;
        LaunchMonitor.setForceDisabled(AppConfig.isDebugBuild());
        LaunchMonitor.addStep("cold_launch_p0");
        this.creatorRegistry = new AppLauncher();
        ColdLaunchMonitor.resetActivityCount();
    }

    @Override
    public final void attachBaseContext(Context base) {
        attachApplication(base);
        // Must be stored before doAttach, which hands this.context to env.init.
        this.context = base;
        // The defender must start before isSafeMode, whose first call asks it whether the launch
        // is degraded; a failure is printed and attach goes on.
        try {
            LaunchDefender.getInstance().init(this, new MallMetricsDefender(base));
            LaunchDefender.getInstance().start();
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // The answer is cached, so onLowMemory, onTrimMemory and startActivity see the same mode
        // for the process's lifetime.
        if (isSafeMode()) {
            attachInSafeMode();
        } else {
            doAttach(base, false);
        }
    }

    @Override
    public final void onApplicationCreate() {
        // When PatchProxy.isSupport accepts this call, accessDispatch runs instead and the method
        // returns; the same pattern opens most methods below.
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 5889130)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 5889130);
            return;
        }
        MscLaunchRouter.setUsageStartTime(System.currentTimeMillis());
        // initPrivacyDependent acts only in the main process, so in other processes this call does
        // nothing.
        this.privacyAgreed = PrivacyDlgHelper.checkAgreedState(this);
        if (this.privacyAgreed) {
            initPrivacyDependent();
        }
        if (this.mainProcess) {
            LaunchMonitor.addStep("application onCreate start");
            ColdLaunchMonitor.getInstance().registerAppSwitchMonitor();
        }
        AppInitializer.getInstance().setAppConfig(new AppConfig(this));
        AppInitManager.getInstance().setCallbacks(new LogInitializer());
        // A second patch point covers just the perfStart step; without a patch, perfStart runs
        // only when agreed and in the main process.
        Object[] objArr2 = new Object[0];
        ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect3, 12501254)) {
            PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect3, 12501254);
        } else if (this.privacyAgreed && this.mainProcess) {
            DevReflexUtils.perfStart(this);
        }
        new LifecycleCallbackInitTask().init(this);
        OneIdHandler.getInstance(this).registerActivityLifecycleCallback(this, false);
        ServiceLoaderHelper.init(this, LifecycleRegistryFactory.SERVICE_FACTORY);
        // Not gated on mainProcess, so with agreement deferred init runs in every process.
        if (this.privacyAgreed) {
            startDeferredInit();
        }
        // Example: agreed, so startDeferredInit has set initStarted and this passes (1, true); not
        // agreed passes (0, false).
        scheduleDelayedInit(this.initStarted ? 1 : 0, this.privacyAgreed);
        if (this.mainProcess) {
            LaunchMonitor.addStep("application onCreate end");
        }
        LaunchMonitor.addStep("cold_launch_p1");
    }

    /**
     * localClickAgree is only handed to PrivacyInstrumentation; attachBaseContext passes false.
     */
    public final void doAttach(Context base, boolean localClickAgree) {
        Object[] objArr = {base, new Byte(localClickAgree ? (byte) 1 : (byte) 0)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 9945483)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 9945483);
            return;
        }
        // Returning here leaves mainProcess false, so later main-process steps are skipped.
        if (base == null) {
            Logger2.logWarn("RetailApp", "doAttach base is null");
            return;
        }
        resetFontScale(base);
        this.mainProcess = ProcessUtils.isMainProcess(this);
        Logger2.setDebug(AppConfig.isDebugBuild());
        // Governance is switched on before the environment below is initialised.
        CIPSStrategy.enableStorageGovernance();
        CIPSEnvironment env = new CIPSEnvironment();
        // env.debug follows the build type.
        env.debug = AppConfig.isDebugBuild();
        // A strategy name set earlier is kept; the default applies only when none is set.
        if (CIPSEnvironment.strategyName == null) {
            CIPSEnvironment.strategyName = "cips_strategy_mt";
        }
        // Uses the stored context, which on the attachBaseContext path is the same object as base.
        env.init(this.context);
        new StorageLaunchTask().init(this);
        // Hook failures are swallowed so attach goes on; if injectInstrumentationHook throws,
        // neither instrumentation is added.
        try {
            ArbiterHook.injectInstrumentationHook(this);
            ArbiterHook.addMTInstrumentation(new PrivacyInstrumentation(this, localClickAgree));
            ArbiterHook.addMTInstrumentation(new RouterIntentInstrumentation(this));
        } catch (Exception unused) {
        }
        PageRenderUtils.setAppContext(this);
        new JarvisLaunchTask().init(this);
    }

    /**
     * The attach of a safe-mode start: none of the start-up steps run, and the process is not
     * marked as the main one, so onApplicationCreate skips its main-process steps too.
     */
    private void attachInSafeMode() {
        Logger2.logWarn("RetailApp", "attach in safe mode, start-up skipped");
    }

    /**
     * Pins fontScale to 1.0 on the given context's resources, so text size ignores the system
     * font-size setting; any exception is ignored.
     */
    private void resetFontScale(Context context) {
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 9584964)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 9584964);
            return;
        }
        try {
            Resources res = context.getResources();
            Configuration configuration = res.getConfiguration();
            configuration.fontScale = 1.0f;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        } catch (Exception unused) {
        }
    }

    /** The older launcher's init after its launch check: this app's deferred init. */
    public static void initAfterLaunch() {
        // When the app context is null or not a RetailApplication, the instanceof check fails and
        // nothing happens.
        Context context = AppInitManager.getAppContext();
        if (context instanceof RetailApplication) {
            ((RetailApplication) context).startDeferredInit();
        }
    }

    /**
     * Reached from onApplicationCreate when agreed, and from initAfterLaunch.
     */
    public final void startDeferredInit() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8547654)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8547654);
            return;
        }
        // Set before the guard, so even a repeated call records agreement.
        this.privacyAgreed = true;
        if (this.initStarted) {
            return;
        }
        this.initStarted = true;
        // Permission config and upgrade manager are set before launch tasks are registered and the
        // opportunity starts.
        AppInitManager.setConfig(new PermissionInit());
        AppInitManager.setUpgradeManager(new UpgradeEntry());
        DevToolsUtils.enableExportedControl();
        registerCreators();
        AuroraManager.getInstance().setAppKey(MetricsUtils.getAppKey());
        Logger2.logInfoTagged("RetailApp", "scn_launch", "start OPPORTUNITY_APPLICATION_CREATE");
        AuroraManager.getInstance().startOpportunity(-1);
        try {
            ArbiterHook.addMTInstrumentation(new MiniAppIntentInstrumentation(this));
        } catch (Exception unused) {
        }
        // An existing RuntimeEnv is kept.
        if (ShieldEnv.runtimeEnv == null) {
            ShieldEnv.runtimeEnv = new RuntimeEnv(this);
        }
        ShieldEnv.debugEnabled = false;
        // The logger present before ShieldConfig init gets the highest level; it is then replaced
        // by a new DefaultShieldLogger.
        ShieldEnv.logger.setLogLevel(Integer.MAX_VALUE);
        ShieldConfig.getInstance().init(this);
        ShieldLogger logger = new DefaultShieldLogger();
        ShieldEnv.logger = logger;
        // Level 4 when debugEnabled is true at this point, otherwise Integer.MAX_VALUE; it was set
        // false just above.
        if (ShieldEnv.debugEnabled) {
            logger.setLogLevel(4);
        } else {
            logger.setLogLevel(Integer.MAX_VALUE);
        }
        AppLifecycleMonitor.INSTANCE.register(this);
        ShieldPreloader.instance.init(this);
    }

    /**
     * Computed lazily: the first call maps LaunchDefender.isDegraded to 1 (degraded) or 2 and
     * caches it, so a degraded start returns true for the rest of the process; a patched call
     * bypasses the cache.
     */
    public final boolean isSafeMode() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 1570018)) {
            return (Boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 1570018);
        }
        if (this.safeModeState == -1) {
            this.safeModeState = LaunchDefender.getInstance().isDegraded() ? 1 : 2;
        }
        return this.safeModeState == 1;
    }

    /**
     * started arrives as 0 or 1 and is turned back into a boolean by started != 0; both flags are
     * fixed when scheduled, so later changes never reach the task, which runs on the background
     * scheduler after a delay of 6000.
     */
    private void scheduleDelayedInit(int started, boolean agreed) {
        Object[] objArr = {new Byte((byte) started), new Byte(agreed ? (byte) 1 : (byte) 0)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 4749646)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 4749646);
        } else {
            Schedulers2.getBackgroundScheduler().schedule(new ApplicationInitTask(this, agreed, started != 0), 6000L);
        }
    }

    /**
     * Does nothing outside the main process.
     */
    public final void initPrivacyDependent() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6404036)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6404036);
            return;
        }
        if (this.mainProcess) {
            // This inner patch point covers only the privacy block; UUID init below runs either
            // way.
            Object[] objArr2 = new Object[0];
            ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect3, 10419920)) {
                PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect3, 10419920);
            } else {
                PrivacyDlgHelper.resetAgreed();
                new PrivacyInitTask().init(this);
                // Privacy mode is set false on this start-up path; onPrivacyAgreed sets it true.
                Privacy.createPermissionGuard().setPrivacyMode(this, false);
            }
            new UuidInitTask().initUuid();
            if (AppConfig.isDebugBuild()) {
                SharedPreferences preferences = getSharedPreferences("meituan_dev", Context.MODE_PRIVATE);
                // The early return ends only the debug-only steps, as nothing follows them.
                if (preferences == null) {
                    return;
                }
                // Defaults to false, so MSC is marked ready only when the dev preference turns it
                // on.
                if (preferences.getBoolean("dev_maicai_use_msc", false)) {
                    MscLaunchRouter.markReady();
                }
                // Called by reflection, so the trace class need not be on the classpath; a missing
                // class or method is printed and ignored.
                try {
                    Class<?> traceClass = Class.forName("com.wy.lib.wytrace.ArtMethodTrace");
                    traceClass.getMethod("fix14debugApp", Context.class).invoke(null, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Neither sets privacyAgreed nor calls startDeferredInit; app-level init goes through
     * creatorRegistry.initApplication instead.
     */
    public final void onPrivacyAgreed() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 13710506)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 13710506);
            return;
        }
        PrivacyDlgHelper.setAgreed();
        new PrivacyInitTask().init(this);
        Privacy.createPermissionGuard().setPrivacyMode(this, true);
        if (this.creatorRegistry != null) {
            this.creatorRegistry.initApplication(this);
        }
        // Registered only once; later calls keep the stored receiver.
        if (this.privacyReceiver == null) {
            this.privacyReceiver = PrivacyDlgHelper.registerPolicyReceiver(this);
        }
    }

    /**
     * Reached only from startDeferredInit, so the launch tasks are registered at most once.
     */
    private void registerCreators() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 7434505)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 7434505);
            return;
        }
        Logger2.logInfoTagged("RetailApp", "scn_launch", "start registerCreators");
        // Set in the constructor, so null only if the public field was replaced.
        if (this.creatorRegistry != null) {
            this.creatorRegistry.initLaunchTasks();
        }
    }

    @Override
    public final void onLowMemory() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 9071692)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 9071692);
            return;
        }
        // In safe mode super.onLowMemory is not called.
        if (isSafeMode()) {
            return;
        }
        super.onLowMemory();
    }

    @Override
    public final void onTrimMemory(int level) {
        Object[] objArr = {new Integer(level)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 2380649)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 2380649);
            return;
        }
        if (isSafeMode()) {
            return;
        }
        // Each trim event is recorded with pid, current time and a reason from level before super
        // runs; safe mode skips both.
        ExitRecord exitRecord = new ExitRecord(android.os.Process.myPid(), System.currentTimeMillis(),
                TrimMemoryReason.fromLevel(level));
        ExitInfoRecorder.getInstance().record(exitRecord.toString());
        super.onTrimMemory(level);
    }

    @Override
    public final void startActivity(Intent intent) {
        Object[] objArr = {intent};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 14084436)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 14084436);
            return;
        }
        // Both branches start the activity; only the non-safe path logs first.
        if (isSafeMode()) {
            super.startActivity(intent);
            return;
        }
        Logger2.logInfo("RetailApp", "SafeMode startActivity");
        super.startActivity(intent);
    }

    /**
     * Returns the base context stored in attachBaseContext, not this application; null before
     * attach.
     */
    public final Context getContext() {
        return this.context;
    }
}
