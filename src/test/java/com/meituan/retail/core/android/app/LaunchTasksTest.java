/*
 * Each test starts from a full launch in launch(). That method starts the local stub servers once
 * per class, performs the privacy agreement and deferred start-up, fires trigger 2, and then
 * drains the main looper and the Aurora idle handler. The tests mostly read static state of the
 * libraries the tasks set up, through the reflective field helper. They use waitFor and ran where
 * the work finishes on worker threads. Some tests swap EventHub.instance through captureEvents to
 * collect metrics and restore it in a finally block. @AfterClass resets the static flags a launch
 * sets.
 */
package com.meituan.retail.core.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.dianping.nvnetwork.NVGlobal;
import com.meituan.android.aurora.AuroraManager;
import com.meituan.android.aurora.AuroraReporter;
import com.meituan.android.aurora.AuroraScheduler;
import com.meituan.android.customerservice.CustomerService;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.met.mercury.load.core.LoaderManager;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.StartMain;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.android.launchtask.homeready.memorymonitor.MemoryMonitor;
import com.meituan.retail.common.android.privacydlg.PrivacyDlgHelper;
import com.meituan.retail.stub.RetailBackend;
import com.sankuai.eh.component.service.ServiceHost;
import com.sankuai.meituan.android.knb.KNBWebManager;
import com.sankuai.xm.im.IMClient;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.collector.CollectorServer;
import stubs.horn.HornConfigServer;

/**
 * The start-up tasks as the launch runs them: the Application is created with the privacy
 * agreement given, RetailApplication registers and runs the tasks of AppLauncher and
 * LaunchTaskRegistry, and the home-load trigger runs HomeReadyTask's later tasks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RetailApplication.class)
public class LaunchTasksTest {
    /**
     * Static, so only the first launch of this class starts the stub servers; later launch calls
     * skip them.
     */
    private static boolean serversStarted;

    private RetailApplication app;

    /** What a launch leaves behind that the next tests of this JVM would otherwise see. */
    @AfterClass
    public static void newProcessState() throws Exception {
        ((Map<?, ?>) field(androidx.core.content.FileProvider.class, null, "sCache")).clear();
        PrivacyDlgHelper.dialogShown = false;
        PrivacyDlgHelper.agreeState = -1;
        PrivacyDlgHelper.agreed = false;
        // Cleared because homeReadyTasksRunAfterTheHomeLoads expects the launch to set it to true.
        com.meituan.retail.client.android.launchtask.homeready.io.upgrade.UpgradeLaunchTask.upgradeInitialized = false;
    }

    @Before
    public void launch() throws Exception {
        if (!serversStarted) {
            RetailBackend.start();
            HornConfigServer.start();
            // Port 0 lets the operating system pick a free port.
            CollectorServer.start(0).pointMonitorsHere();
            // SntpClockTask asks this machine instead of the public time servers.
            System.setProperty("sntp.host", "127.0.0.1");
            serversStarted = true;
        }
        // Called on every launch, unlike the servers, before the application's start-up work runs.
        StartMain.installProviders();
        // Clearing the reporter's lists makes ran and the error check see only this launch's
        // records.
        AuroraReporter.taskRecords.clear();
        AuroraReporter.errorRecords.clear();
        // The RetailApplication named in @Config, which Robolectric has created for this test.
        app = (RetailApplication) RuntimeEnvironment.getApplication();
        // What tapping agree does: the agreement, then the deferred start-up with its tasks.
        app.onPrivacyAgreed();
        app.startDeferredInit();
        // What the home screen's onShow schedules 5 s later.
        AuroraManager.getInstance().trigger(2);
        // Advancing the main looper 6 s runs work posted up to 6 s ahead, which covers the 5 s
        // home-screen delay.
        idle();
        // Runs the Aurora idle handler by hand for as long as it exists and returns true, so it
        // asks to run again. The looper is idled between runs so each batch of idle-time tasks can
        // post its follow-ups.
        while (AuroraScheduler.idleHandler != null && AuroraScheduler.idleHandler.queueIdle()) {
            idle();
        }
    }

    @Test
    public void everyRegisteredTaskRunsWithoutError() {
        // Each id must show up in the reporter's task records; ran matches it followed by a space.
        List<String> ids = Arrays.asList(
                // AppLauncher.initLaunchTasks
                "retail_v_horn", "retail_v_babel", "ffp", "retail_v_mtgard", "retail_v_shark", "retail_v_robust",
                "retail_v_crash_reporter", "retail_v_MSI", "retail_v_MSC", "retail_v_DDD", "dynloader_creator_task_name",
                "mt_cronet_creator_task_name", "retail_v_nv_linker", "retail_v_statistics", "retail_v_sntp_clock",
                "retail_v_paladin", "retail_v_im_init", "retail_v_router", "retail_v_sdk_network",
                "retail_v_device_fingerprint", "retail_v_push", "retail_v_splash", "retail_v_arch",
                "retail_v_fix_system_crash", "retail_v_monitor_poi", "retail_v_home_ready", "retail_v_account",
                "retail_v_privacy_fetch_setting", "retail_v_logan", "retail_v_badge", "retail_v_ehcore",
                "retail_v_wallet", "retail_v_wallet_async", "retail_v_knb_app_v20",
                // LaunchTaskRegistry
                "retail_v_image_loader", "retail_v_log_config", "retail_v_alita", "retail_v_address_listener_manager",
                "retail_v_store", "retail_v_business_monitor", "retail_v_abtest", "retail_v_pike_business",
                "retail_v_knb_common",
                // HomeReadyTask, opportunities 2 and 4
                "retail_v_push_service", "retail_v_pike", "retail_v_clipboard", "retail_v_upgrade",
                "retail_v_blank_screen_monitor", "retail_v_appinfo_report", "retail_v_customer_service", "retail_v_tte",
                "retail_v_mem_check", "retail_v_webview_preload", "retail_v_crash_reporter_delay", "arch_report");
        List<String> missing = new ArrayList<>();
        // Each absent id costs up to 5 s of waiting in ran, so a long missing list makes this test
        // slow before it fails.
        for (String id : ids) {
            if (!ran(id)) {
                missing.add(id);
            }
        }
        // Comparing to an empty list puts the names of the tasks that did not run into the failure
        // message.
        assertEquals("tasks that did not run", new ArrayList<String>(), missing);
        // The error records are copied before comparing, since worker threads may still add to the
        // list.
        List<String> errors = new ArrayList<>(AuroraReporter.errorRecords);
        assertEquals(new ArrayList<String>(), errors);
    }


    @Test
    public void applicationCreateTasksSetUpTheirLibraries() throws Exception {
        // The platform type is the app id expected in the shark network and in nvlinker below.
        int platform = com.meituan.retail.elephant.initimpl.app.AppInitManager.getInstance().getPlatformType();
        // HornTask: the app's remote configs have their callbacks.
        Map<?, ?> hornCallbacks = (Map<?, ?>) field(com.meituan.android.common.horn.Horn.class, null, "callbacks");
        // The storage config's callback is awaited because its registration may finish on a worker
        // after launch returns. The other three keys are then checked at once.
        waitFor(() -> hornCallbacks.containsKey("imaicai_storage_config"));
        assertTrue(hornCallbacks.keySet().containsAll(Arrays.asList("retail_v_config", "retail_v_crash_config", "imaicai_app_configs")));
        // SharkInitTask (NetworkInitializer): the shark network knows the app.
        assertTrue(NVGlobal.isInit());
        assertEquals(platform, NVGlobal.appId());
        // MtGuardTask
        assertEquals(app.getPackageName(), com.meituan.android.common.mtguard.MTGuard.sPackageName);
        // CrashReporterTask (CrashReporterInitializer)
        assertTrue(com.meituan.crashreporter.CrashReporter.getInstance().getConfig()
                instanceof com.meituan.retail.android.launchtask.main.ui.CrashReporterConfig);
        // MsiInitializer, MscInitializer, DddInitializer, NvLinkerTask, LoganTask
        assertTrue(com.meituan.msi.MsiEnvironment.appEnvironment instanceof com.meituan.retail.c.android.init.msc.MsiProviderConfig);
        assertTrue(MSCEnvHelper.isInited());
        assertTrue(LoaderManager.isInitialized());
        assertTrue(dianping.com.nvlinker.AppContextProvider.isInitialized());
        assertEquals(platform, dianping.com.nvlinker.AppContextProvider.getAppId());
        assertTrue(com.dianping.networklog.Logan.initStarted.get());
        // StatisticsLaunchTask: the trace writer writes to the statistics channel.
        assertTrue(com.meituan.android.common.statistics.Statistics.isInitialized());
        assertEquals(com.meituan.android.common.statistics.Statistics.getChannel(),
                com.meituan.retail.android.report.trace.TraceWriter.getInstance().channel);
        // PaladinTask
        assertEquals(app, field(com.meituan.android.paladin.Paladin.class, null, "application"));
        // BabelTask, FfpTask
        assertTrue(com.meituan.android.common.babel.BabelLog.provider != null);
        assertNotNull(com.sankuai.meituan.feedbackblock.FeedbackBlockManager.sInstance);
        // RobustLaunchTask (RobustInitializer): the patch loader has the app's values.
        assertNotNull(field(com.meituan.robust.assistant.report.Robust.class, null, "provider"));
        // DynLoaderLaunchTask
        assertNotNull(field(com.meituan.android.loader.DynLoader.class, null, "userEnv"));
        // ImInitTask: the client is set up with the one message code.
        assertEquals(java.util.Collections.singleton((short) 1148), IMClient.getInstance().getEnvSettings().getCodes());
        // PayInitTask, WalletAsyncTask
        assertTrue(MTPayConfig.getProvider() instanceof com.meituan.retail.android.launchtask.main.ui.PayProviderImpl);
        assertTrue(MTPayConfig.getUserLockExceptionHandler() instanceof com.meituan.retail.android.launchtask.main.ui.PayUserLockHandler);
        assertTrue(MTPayConfig.isInitialized());
        // ... which starts the pay modules: meituan_pay (MeituanPayInit) registered the sign-pay page.
        assertNotNull(com.meituan.android.neohybrid.container.FragmentRegister.registry.get("sign_pay"));
        // EhCoreLaunchTask, WebLaunchTask (queued as AppInitializer registered the web white set)
        assertTrue(ServiceHost.initialized);
        assertTrue(com.meituan.retail.elephant.web.WebDelegator.getInstance().hasAppDelegate());
        assertNotNull(KNBWebManager.getWhiteSet());
        // RouterInitializer: the router has its root handler.
        assertNotNull(com.sankuai.waimai.router.UriRouter.getRoot());
        // PushLaunchTask: the push service has the app's config.
        assertTrue(com.dianping.base.push.pushservice.PushEntry.appConfig instanceof com.meituan.retail.android.init.push.PushConfig);
        // AccountModule (AccountInitializer): the sign-in library has the app's plugins.
        assertTrue(com.meituan.passport.plugins.PluginRegistry.getInstance().getFingerPrintProvider()
                instanceof com.meituan.retail.core.android.init.account.AccountInitializer.DeviceIdPlugin);
        // ArchLaunchTask: the architecture is recorded.
        File arch = new File(app.getFilesDir(), com.meituan.retail.core.android.launchtask.main.io.ArchLaunchTask.ARCH_FILE);
        // The architecture file may still be being written on a worker thread, so its existence is
        // awaited before reading it.
        waitFor(arch::exists);
        assertEquals(com.meituan.retail.core.android.launchtask.main.io.ArchLaunchTask.currentArch,
                new String(java.nio.file.Files.readAllBytes(arch.toPath())));
        // PrivacySettingTask: a personal-recommend setting exists.
        assertNotNull(com.meituan.retail.common.android.utils.PrivacyPermissionHelper.getPersonalRecommendSetting());
        // BadgeLaunchTask: signed out.
        Object badge = field(com.meituan.android.common.badge.Badge.class, null, "config");
        // Expects the badge config's userState to be 3.
        assertEquals(3, field(badge.getClass(), badge, "userState"));
        // JarvisLaunchTask (attach): Jarvis has the app's settings.
        assertEquals("JarvisConfig", com.sankuai.android.jarvis.Jarvis.getSettings().getClass().getSimpleName());
    }

    @Test
    public void registryAndAttachTasksSetUpTheirParts() throws Exception {
        // StorageLaunchTask (attach): the app's storage config knows the application.
        assertEquals(app, com.meituan.retail.core.android.app.AppConfig.getInstance().application);
        // UuidInitTask (privacy-dependent init)
        assertTrue(!android.text.TextUtils.isEmpty(com.meituan.retail.core.android.base.uuid.UuidProvider.getUuid()));
        // LogConfigInitTask: monitor events go to its listener.
        assertTrue(com.meituan.retail.android.monitor.EventDispatcher.listener
                instanceof com.meituan.retail.elephant.launchtask.main.io.LogConfigInitTask.MonitorListener);
        // BusinessMonitorInitTask (MonitorInitializer)
        assertNotNull(com.meituan.retail.android.monitor.EasyMonitor.monitor);
        // AddressListenerInitTask: the store follows location and address changes.
        com.meituan.retail.core.android.poi.location.LocationStore store = com.meituan.retail.core.android.poi.location.LocationStore.getInstance();
        // The same listener instance must be registered for both location and address changes.
        assertTrue(store.locationListeners.contains(com.meituan.retail.android.poi.PoiLocationListener.getInstance()));
        assertTrue(store.addressListeners.contains(com.meituan.retail.android.poi.PoiLocationListener.getInstance()));
        // AlitaCreator: the engine is set up.
        waitFor(() -> com.sankuai.waimai.alita.platform.AlitaEngine.getInstance().isInitialized());
        // ... with its JS modules registered under the names scripts call.
        assertNotNull(com.sankuai.waimai.alita.core.jsexecutor.HybridPrePosedCashierConfigManager.getInstance()
                .getModulesByName("alita").get("sqlQuery"));
        // NetworkTask: requests go through the app's net factory.
        assertTrue(field(com.meituan.android.singleton.NetworkClientFactory.class, null, "netFactory")
                instanceof com.sankuai.meituan.kernel.net.impl.INetFactoryImpl);
        // ClipboardTask (posted to the main thread)
        assertNotNull(field(com.meituan.android.clipboard.ClipboardApi.class, null, "manager"));
    }

    @Test
    public void homeReadyTasksRunAfterTheHomeLoads() throws Exception {
        // UpgradeLaunchTask, CustomServiceLaunchTask
        assertTrue(com.meituan.retail.client.android.launchtask.homeready.io.upgrade.UpgradeLaunchTask.upgradeInitialized);
        assertTrue(CustomerService.getConfig()
                instanceof com.meituan.retail.core.android.launchtask.homeready.ui.customservice.CustomServiceConfigImpl);
        // PikeLaunchTask: the long link knows the app (and PikeInitTask's start waited for it).
        assertEquals(com.meituan.retail.elephant.initimpl.app.AppInitManager.getInstance().getPlatformType(),
                field(com.dianping.sdk.pike.PikeRuntime.class, null, "appId"));
        // The client map is keyed by the business id string; this reads the entry for
        // "YOUR_PIKE_BZ_ID".
        Object pike = ((Map<?, ?>) field(com.dianping.sdk.pike.PikeClient.class, null, "CLIENTS")).get("YOUR_PIKE_BZ_ID");
        assertEquals(true, field(com.dianping.sdk.pike.PikeClient.class, pike, "started"));
        // TteTask
        assertNotNull(field(com.sankuai.meituan.tte.TTE.class, null, "appContext"));
        // OomMonitorTask: memory readings go to its listener.
        assertNotNull(MemoryMonitor.listener);
        // PushServiceTask: 3 s later (PushInitRunnable) the token receiver and the vendor channels.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> hasReceiver(com.meituan.retail.android.init.push.PushTokenReceiver.class));
        // The push config's channel list is polled until it holds five entries.
        waitFor(() -> ((List<?>) uncheckedField(com.dianping.base.push.pushservice.PushConfig.class, "channels")).size() == 5);
    }

    @Test
    public void splashAndCrashCountFollowUpsOfTheLaunchTasks() throws Exception {
        // SplashRefreshTask (SplashPreloader schedules it 2 s after the launch): the notification
        // permission state goes to the statistics channel as a system check.
        org.robolectric.shadows.ShadowLog.clear();
        // Runs the refresh directly on the test thread instead of waiting for the 2 s schedule.
        com.meituan.retail.c.android.launchtask.main.io.splash.SplashRefreshTask.INSTANCE.run();
        boolean recorded = false;
        // Scans the log lines tagged "statistics" and counts the check as recorded if any line has
        // both the event id and "systemNotice".
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("statistics")) {
            recorded |= item.msg.contains("b_chaoshi_5wtumkpi_sc") && item.msg.contains("systemNotice");
        }
        assertTrue(recorded);
        // ResetCrashCountTask (CrashReporterDelayTask's 15 s timer): resets once, unless the
        // activity-stop callback did first.
        Context context = app;
        com.meituan.retail.app.android.launchtask.main.io.metrics.CrashReporterDelayTask delay =
                new com.meituan.retail.app.android.launchtask.main.io.metrics.CrashReporterDelayTask();
        // Starting at 3, the first reset run brings the count to 0.
        context.getSharedPreferences("MTCrashStrategy_CrashReporter", 0).edit().putInt("java_crash_report_count", 3).commit();
        new com.meituan.retail.app.android.launchtask.main.io.metrics.ResetCrashCountTask(delay, app).run();
        assertEquals(0, com.meituan.retail.app.android.launchtask.main.io.metrics.CrashReportLimiter.getJavaCrashCount(context));
        // A second run that shares the same delay object leaves the count of 2 untouched, because
        // the reset happens only once per delay.
        context.getSharedPreferences("MTCrashStrategy_CrashReporter", 0).edit().putInt("java_crash_report_count", 2).commit();
        new com.meituan.retail.app.android.launchtask.main.io.metrics.ResetCrashCountTask(delay, app).run();
        assertEquals(2, com.meituan.retail.app.android.launchtask.main.io.metrics.CrashReportLimiter.getJavaCrashCount(context));
    }

    @Test
    public void foregroundAndBackgroundReachTheListenersTheTasksRegister() throws Exception {
        Context context = app;
        // The count of 3 gives the stop callback something to reset; the 4 s idle lets the delayed
        // push work run first.
        context.getSharedPreferences("MTCrashStrategy_CrashReporter", 0).edit().putInt("java_crash_report_count", 3).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // setup takes the activity through create, start and resume, which brings the app to the
        // foreground.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // LifecycleCallbackInitTask: the tracker follows the activity.
        assertEquals(screen.get(), ActivityTracker.getInstance().getCurrentActivity());
        // PrivacyLifecycleCallback, ForegroundListener (memory monitor), PushStateListener
        assertTrue(com.meituan.android.privacy.impl.PrivacyState.isAppForeground());
        // MemoryMonitor.foreground reads 1 in the foreground and 0 after the stop below.
        assertEquals(1, MemoryMonitor.foreground);
        // The push config's flag changes asynchronously, so it is polled rather than read once.
        waitFor(() -> Boolean.TRUE.equals(uncheckedField(com.dianping.base.push.pushservice.PushConfig.class, "appForeground")));

        // Pausing and stopping the only activity sends the app to the background.
        screen.pause().stop();
        assertTrue(!com.meituan.android.privacy.impl.PrivacyState.isAppForeground());
        assertEquals(0, MemoryMonitor.foreground);
        assertEquals(false, uncheckedField(com.dianping.base.push.pushservice.PushConfig.class, "appForeground"));
        // CrashReporterDelayTask (ResetCrashCountCallbacks): the first stop resets the crash count.
        waitFor(() -> com.meituan.retail.app.android.launchtask.main.io.metrics.CrashReportLimiter.getJavaCrashCount(context) == 0);
        screen.destroy();
    }

    @Test
    public void monitorPoiTaskRefetchesTheSplashWhenTheStoreChanges() {
        com.meituan.retail.c.android.launchtask.main.io.splash.StoreChangeListener splash = null;
        // If several StoreChangeListeners are registered, the last one in the snapshot is kept.
        for (Object listener : com.meituan.retail.android.poi.PoiManager2.getInstance().snapshot()) {
            if (listener instanceof com.meituan.retail.c.android.launchtask.main.io.splash.StoreChangeListener) {
                splash = (com.meituan.retail.c.android.launchtask.main.io.splash.StoreChangeListener) listener;
            }
        }
        assertNotNull(splash);
        // A store whose location holds a single poi with id 7, which the splash listener should
        // record as lastPoiId.
        com.meituan.retail.c.android.poi.model.PoiInfo poi = new com.meituan.retail.c.android.poi.model.PoiInfo();
        poi.poiId = 7;
        com.meituan.retail.c.android.poi.model.PoiLocation location = new com.meituan.retail.c.android.poi.model.PoiLocation();
        location.poiInfoList = java.util.Collections.singletonList(poi);
        com.meituan.retail.c.android.poi.model.PoiEntity store = new com.meituan.retail.c.android.poi.model.PoiEntity(1);
        store.setPoiLocation(location);
        // the launch's own store work may still run on a loaded machine and set its store after
        // ours: the change is made again until the launch's store no longer follows it
        for (int i = 0; i < 50 && splash.lastPoiId != 7; i++) {
            idle();
            com.meituan.retail.android.poi.PoiManager2.getInstance().setStore(store);
            idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(7, splash.lastPoiId);
        // The default store is put back so later tests do not see poi 7.
        com.meituan.retail.android.poi.PoiManager2.getInstance().setStore(com.meituan.retail.c.android.poi.model.PoiEntity.createDefault());
    }

    @Test
    public void anIconConfigFromHornSwitchesTheLauncherAliasInTheBackground() throws Exception {
        Map<?, ?> hornCallbacks = (Map<?, ?>) field(com.meituan.android.common.horn.Horn.class, null, "callbacks");
        waitFor(() -> hornCallbacks.containsKey("imaicai_app_configs"));
        long now = System.currentTimeMillis();
        // The window opens 1 s ago and closes 600,000 ms (10 min) from now, so the icon is active
        // when the config arrives.
        String config = "{\"com.meituan.retail.appicon\":{\"spring\":{\"starttime\":" + (now - 1000) + ",\"endtime\":" + (now + 600000) + "}}}";
        // The activity is set up before the callbacks fire, so the switch is queued while the app
        // is in the foreground.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Every callback registered for the config key receives the new value with the changed
        // flag set.
        for (Object callback : (List<?>) hornCallbacks.get("imaicai_app_configs")) {
            ((com.meituan.android.common.horn.HornCallback) callback).onChanged(true, config);
        }
        // Queued while the app is in the foreground; AppIconSwitchTask runs when it goes to the background.
        android.content.ComponentName alias = new android.content.ComponentName(app,
                com.meituan.retail.android.appicon.AppIconSwitcher.getInstance().getAliasComponent("spring"));
        // While the app is in the foreground, the alias must not yet be enabled.
        assertTrue(app.getPackageManager().getComponentEnabledSetting(alias) != android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        screen.pause().stop();
        assertEquals(android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(alias));
        // The switcher records the alias's class name as the component in use.
        assertEquals(alias.getClassName(), com.meituan.retail.android.appicon.AppIconSwitcher.getInstance().getCurrentComponent());
        screen.destroy();
    }

    /** A config naming the icon in use another way ("icon_spring" for "spring") keeps its launcher entry on. */
    @Test
    public void anIconNameOfTheAliasInUseKeepsTheLauncherEntry() throws Exception {
        com.meituan.retail.android.appicon.AppIconSwitcher switcher = com.meituan.retail.android.appicon.AppIconSwitcher.getInstance();
        android.content.ComponentName alias = new android.content.ComponentName(app, switcher.getAliasComponent("spring"));
        int enabled = android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        // Enables the alias and stores "spring" as the icon in use, so the app starts as if that
        // icon were already switched on.
        app.getPackageManager().setComponentEnabledSetting(alias, enabled, android.content.pm.PackageManager.DONT_KILL_APP);
        PreferenceStore.getInstance("retail_app_icon").putString("current_app_icon", "spring");
        long now = System.currentTimeMillis();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // The config names the same icon as "icon_spring"; the assertion below requires the alias
        // to stay enabled after the background switch.
        switcher.applyConfig(app, new org.json.JSONObject("{\"icon_spring\":{\"starttime\":" + (now - 1000) + ",\"endtime\":" + (now + 600000) + "}}"));
        screen.pause().stop();
        assertEquals(enabled, app.getPackageManager().getComponentEnabledSetting(alias));
        screen.destroy();
        // Puts the stored icon back to the default for later tests.
        PreferenceStore.getInstance("retail_app_icon").putString("current_app_icon", com.meituan.retail.android.appicon.AppIconSwitcher.ICON_DEFAULT);
    }

    @Test
    public void oomMonitorTaskReportsMemoryUseAndLongGcPauses() throws Exception {
        // Must be paired with the restore of savedHub in finally, or EventHub.instance keeps
        // pointing at this list after the test.
        List<MetricSet> events = captureEvents();
        try {
            // MemoryPollTask: what the poller the task starts runs every 20 s.
            com.meituan.retail.android.launchtask.homeready.memorymonitor.MemoryPollTask.INSTANCE.run();
            waitFor(() -> named(events, "MCMemoryUseRate").size() == 1);
            // FullGcMonitor: GC pauses of 1 ms or more are sent, but not those of background GCs.
            String tail = " concurrent copying GC freed 12(4KB) AllocSpace objects, 0(0B) LOS objects, 50% free, 10MB/20MB, paused ";
            // Three GC lines: an Explicit GC paused 15 ms, a Background GC paused 2 ms, and an
            // Alloc GC paused 850 µs. Only the first passes, since background GCs are skipped and
            // 850 µs is under the 1 ms threshold.
            String logcat = "I/art: Explicit" + tail + "15ms total 80ms\n"
                    + "I/art: Background" + tail + "2ms total 8ms\n"
                    + "I/art: Alloc" + tail + "850us total 8ms\n";
            com.meituan.retail.android.monitor.beans.LogBundle.LogBundleBuilder bundle =
                    new com.meituan.retail.android.monitor.beans.LogBundle.LogBundleBuilder("memory", "gc");
            // For this input the test requires parseGcLines to return true.
            assertTrue(new com.meituan.retail.android.launchtask.homeready.memorymonitor.FullGcMonitor()
                    .parseGcLines(new java.io.BufferedReader(new java.io.StringReader(logcat)), bundle));
            waitFor(() -> named(events, "MCMemoryGCMonitor").size() == 1);
            MetricSet gc = named(events, "MCMemoryGCMonitor").get(0);
            // 15 ms is reported as 15000, so the value is in microseconds: 15 × 1000.
            assertEquals(15000f, gc.getValues().get(0), 0f);
            // The tag combines the cause word from the line with the GC kind, without the pause
            // figures.
            assertEquals("Explicit concurrent copying GC", gc.getTags().get(0).value);
            // Only the one passing GC line was added to the bundle.
            assertEquals(1, bundle.entries.size());
        } finally {
            com.meituan.retail.android.monitor.EventHub.instance = savedHub;
        }
    }

    @Test
    public void theWebPageMonitorTheWebConfigMakesReportsPagesShownForTwoSeconds() throws Exception {
        List<MetricSet> events = captureEvents();
        try {
            com.meituan.retail.elephant.init.ContainerHandler quick = com.meituan.retail.elephant.web.WebDelegator.getInstance()
                    .createPageHandler("https://page.example/quick?x=1", app);
            assertTrue(quick instanceof com.meituan.retail.c.android.init.webpage.WebPageMonitor);
            quick.onResume();
            quick.onDestroy();
            com.meituan.retail.elephant.init.ContainerHandler page = com.meituan.retail.elephant.web.WebDelegator.getInstance()
                    .createPageHandler("https://page.example/shown?x=1", app);
            page.onResume();
            // 2,100 ms on the main looper is past the two-second threshold.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            page.onDestroy();
            waitFor(() -> !named(events, "MCWebPageShown").isEmpty());
            // The extra 200 ms gives a late report from the quick page time to arrive before the
            // count is checked.
            Thread.sleep(200);
            assertEquals(1, named(events, "MCWebPageShown").size());
            // The reported URL keeps the scheme, host and path but drops the "?x=1" query.
            assertEquals("https://page.example/shown", named(events, "MCWebPageShown").get(0).getTags().get(0).value);
        } finally {
            com.meituan.retail.android.monitor.EventHub.instance = savedHub;
        }
    }

    @Test
    public void longTailEventsAreSentOnceTheRemoteConfigCountIsReached() throws Exception {
        Map<?, ?> hornCallbacks = (Map<?, ?>) field(com.meituan.android.common.horn.Horn.class, null, "callbacks");
        waitFor(() -> hornCallbacks.containsKey("imaicai_app_configs"));
        // api_error is enabled with a count of 2 within a 60,000 ms window, so the second event
        // below reaches the count.
        String config = "{\"com.meituan.retail.long_tail_monitor_config\":{\"api_error\":{\"enable\":true,\"count\":2,\"duration\":60000}}}";
        for (Object callback : (List<?>) hornCallbacks.get("imaicai_app_configs")) {
            ((com.meituan.android.common.horn.HornCallback) callback).onChanged(true, config);
        }
        List<MetricSet> events = captureEvents();
        try {
            com.meituan.retail.common.longtail.LongTailMonitor monitor = com.meituan.retail.common.longtail.LongTailMonitor.getInstance();
            monitor.postEvent(com.meituan.retail.common.longtail.RETLongTailEventType.API_ERROR, java.util.Collections.singletonMap("requestUrl", "u1"));
            monitor.postEvent(com.meituan.retail.common.longtail.RETLongTailEventType.API_ERROR, java.util.Collections.singletonMap("requestUrl", "u2"));
            waitFor(() -> !named(events, "RETLongTailEvent").isEmpty());
            Map<String, String> tags = new java.util.HashMap<>();
            for (MetricSet.MetricTag tag : named(events, "RETLongTailEvent").get(0).getTags()) {
                tags.put(tag.key, tag.value);
            }
            assertEquals("api_error", tags.get("type"));
            // The request URLs of the buffered events are joined with commas in the order they
            // were posted.
            assertEquals("u1,u2", tags.get("requestUrl"));
            // LongTailInitializer: the app's start saves the buffered events (after the monitor's
            // own save of the sent events).
            File saved = new File(com.meituan.retail.core.android.app.AppConfig.getInstance().getStorageDir(), "long_tail_events.json");
            // Waits for an empty task on the monitor's executor and then deletes the file. The
            // file that waitFor then finds comes from the app start, not from the monitor's
            // earlier save.
            monitor.executor.submit(() -> { }).get();
            saved.delete();
            // Setting up an activity is what starts the save of the buffered events that is
            // awaited next.
            ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
            waitFor(saved::exists);
            screen.pause().stop().destroy();
        } finally {
            com.meituan.retail.android.monitor.EventHub.instance = savedHub;
        }
    }

    /**
     * Holds the hub that captureEvents replaced; each test that calls captureEvents restores it in
     * its finally block.
     */
    private com.meituan.retail.android.monitor.EventHub savedHub;

    /** Takes the metrics the monitors send, in place of the reporter MonitorInitializer registers. */
    private List<MetricSet> captureEvents() {
        // A copy-on-write list lets the test thread iterate it while monitor threads add metrics.
        List<MetricSet> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        savedHub = com.meituan.retail.android.monitor.EventHub.instance;
        com.meituan.retail.android.monitor.EventHub.instance = new com.meituan.retail.android.monitor.EventHub(events::add);
        return events;
    }

    /**
     * Returns the events with the given name in the order they arrived, skipping null entries.
     */
    private static List<MetricSet> named(List<MetricSet> events, String name) {
        List<MetricSet> found = new ArrayList<>();
        for (MetricSet event : events) {
            if (event != null && name.equals(event.getName())) {
                found.add(event);
            }
        }
        return found;
    }

    /**
     * Reports whether any receiver registered on the application is an instance of the given
     * class.
     */
    private boolean hasReceiver(Class<?> cls) {
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (cls.isInstance(wrapper.getBroadcastReceiver())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the reflective checked exceptions into an AssertionError, so the lookup can be used
     * inside a BooleanSupplier for waitFor.
     */
    private static Object uncheckedField(Class<?> cls, String name) {
        try {
            return field(cls, null, name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits up to 60 s: the background scheduler's one thread may still run other start-up work. */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // Polls every 20 ms; once 60 s have passed without the condition holding, the assertion
        // fails with "timed out".
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void idle() {
        // Moves the main looper's clock forward 6 s and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    /** Waits up to 5 s for a task of a worker thread to report. */
    private static boolean ran(String id) {
        // Polls every 20 ms for up to 5 s. An interrupt ends the wait with false.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Reads the record list under its own lock, since worker threads add to it while this
            // loop runs.
            synchronized (AuroraReporter.taskRecords) {
                for (String record : AuroraReporter.taskRecords) {
                    // The trailing space keeps "retail_v_wallet" from matching a record of
                    // "retail_v_wallet_async".
                    if (record.startsWith(id + " ")) {
                        return true;
                    }
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Reads a field declared on exactly this class, not an inherited one, and opens it up if
     * private. A null target reads a static field.
     */
    static Object field(Class<?> cls, Object target, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
