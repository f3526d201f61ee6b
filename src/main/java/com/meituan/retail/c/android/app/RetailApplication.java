/*
 * Runs the app's startup sequence across the constructor, attachBaseContext and g(), using the
 * flags mainProcess, privacyDialogShown and deferredInitDone to decide what runs.
 * attachBaseContext fixes the font scale, records whether this is the main process, runs launch
 * tasks and installs instrumentation hooks. g() reads whether the privacy dialog was already
 * shown; if so, it sets up debug tools and starts the one-time deferred init, and otherwise that
 * init waits until startDeferredInit is called. g() relies on mainProcess having been set by
 * attachBaseContext beforehand.
 */
package com.meituan.retail.c.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.meituan.android.aurora.AuroraApplication;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.retail.c.android.init.AppInitProvider;
import com.meituan.retail.c.android.init.InitConfig;
import com.meituan.retail.c.android.init.InitTask;
import com.meituan.retail.c.android.init.router.instrumentation.RouterFallbackInstrumentation;
import com.meituan.retail.c.android.init.router.instrumentation.RouterInstrumentation;
import com.meituan.retail.c.android.launchtask.base.BaseLaunchTask;
import com.meituan.retail.c.android.launchtask.homeready.io.upgrade.UpgradeTask;
import com.meituan.retail.c.android.launchtask.main.MainLaunchTask;
import com.meituan.retail.c.android.launchtask.main.io.DevLaunchTask;
import com.meituan.retail.c.android.launchtask.main.ui.MainUiInit;
import com.meituan.retail.c.android.mrn.router.whitelist.WhitelistConfig;
import com.meituan.retail.c.android.privacydlg.PrivacyDialogHelper;
import com.meituan.retail.c.android.privacydlg.PrivacyInstrumentation;
import com.meituan.retail.c.android.utils.DeviceInfo;
import com.meituan.retail.c.android.utils.LaunchTracer;
import com.meituan.retail.c.android.utils.Logger;
import com.meituan.retail.c.android.utils.MainProcessInitializer;
import com.meituan.retail.c.android.utils.PerfTracer;
import com.meituan.retail.c.android.utils.StringUtils;
import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;

import java.lang.reflect.Method;

public class RetailApplication extends AuroraApplication<RetailApplication> {
    /**
     * Set once by startDeferredInit, which makes every later call skip the heavy init.
     */
    public boolean deferredInitDone;

    /**
     * Loaded from PrivacyDialogHelper in g() and forced true by startDeferredInit; it gates the
     * debug tools and deferred init.
     */
    public boolean privacyDialogShown;

    /**
     * Filled in attachBaseContext; outside the main process, initDebugTools and tryDeferredInit do
     * nothing.
     */
    public boolean mainProcess;

    /**
     * Registered during deferred init and initialised in onPrivacyAgreed; both uses check for
     * null.
     */
    public CreatorRegistry creators;
    /**
     * Kept so that onPrivacyAgreed registers at most one receiver.
     */
    public BroadcastReceiver privacyReceiver;
    public RetailApplication() {
        deferredInitDone = false;
        privacyDialogShown = false;
        mainProcess = false;
        // Done in the constructor so the cold_launch_p0 mark is taken before attachBaseContext
        // runs; cold_launch_p1 closes the span at the end of g().
        PerfTracer.init(false, InitConfig.isDebug());
        PerfTracer.mark("cold_launch_p0");
        creators = new CreatorRegistry();
    }

    /**
     * Pins fontScale to 1 on the given context's resources, so the system text size does not scale
     * the layout; any failure is swallowed so startup continues.
     */
    private void resetFontScale(Context context) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } catch (Exception ignore) {
        }
    }

    private void initPrivacyGuard() {
        PrivacyDialogHelper.disablePrivacyMode();
        new MainUiInit().init(this);
        Privacy.createPermissionGuard().setPrivacyMode(this, false);
    }

    private void logInit(boolean privacyDialogShown, boolean deferredInitDone) {
        Logger.info("RetailApp", "RetailApplication init in process " + StringUtils.nullToEmpty(ProcessUtils.getCurrentProcessName(this)) + ": pid:" + android.os.Process.myPid() + ", privacyDialogHasShown:" + privacyDialogShown + ", creators is initialized:" + deferredInitDone);
    }

    private void registerCreators() {
        Logger.infoWithScene("RetailApp", "scn_launch", "start registerCreators");
        if (this.creators != null) {
            this.creators.register();
        }
    }

    /**
     * Needs both flags: with the dialog shown but in a secondary process, no tracing or
     * initialisation happens.
     */
    private void tryDeferredInit() {
        if (privacyDialogShown && mainProcess) {
            LaunchTracer.start();
            MainProcessInitializer.init(this);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // Done before super.attachBaseContext so the base context already carries the fixed
        // configuration.
        resetFontScale(base);
        super.attachBaseContext(base);
        // Placed after super.attachBaseContext because it passes this as a Context, which has no
        // base context before that call.
        mainProcess = ProcessUtils.isMainProcess(this);
        Logger.setDebug(InitConfig.isDebug());
        new MainLaunchTask().init(this);
        // The hook is injected first, then three instrumentations are added; if any step throws,
        // the remaining ones are skipped and launch carries on without them.
        try {
            ArbiterHook.injectInstrumentationHook(this);
            ArbiterHook.addMTInstrumentation(new PrivacyInstrumentation(this));
            ArbiterHook.addMTInstrumentation(new RouterInstrumentation(this));
            ArbiterHook.addMTInstrumentation(new RouterFallbackInstrumentation(this));
        } catch (Exception ignore) {
        }
        com.meituan.android.singleton.e_2.a(this);
        new BaseLaunchTask().init(this);
    }

    @Override
    public void g() {
        WhitelistConfig.setLaunchTime(System.currentTimeMillis());
        privacyDialogShown = PrivacyDialogHelper.hasShownPrivacyDialog(this);
        if (privacyDialogShown) {
            initDebugTools();
        }
        if (mainProcess) {
            PerfTracer.mark("application onCreate start");
        }
        com.meituan.retail.elephant.a_2.a().b(new InitConfig(this));
        com.meituan.retail.elephant.initimpl.app.a_2.I().X(new AppInitProvider());
        tryDeferredInit();
        new com.meituan.retail.elephant.launchtask.main.ui.b_2().init(this);
        OneIdHandler.getInstance(this).registerActivityLifecycleCallback(this, false);
        com.sankuai.meituan.serviceloader.ServiceLoaderEntry.init(this, e -> onServiceLoadError(e));
        // If the dialog has not been shown yet, deferred init stays pending until
        // startDeferredInit is called directly.
        if (privacyDialogShown) {
            startDeferredInit();
        }
        // Passes the flag values as they stand now, so the delayed log reports the state at the
        // end of g(), not at logging time.
        postDelayedLogInit(deferredInitDone, privacyDialogShown);
        if (mainProcess) {
            PerfTracer.mark("application onCreate end");
        }
        PerfTracer.mark("cold_launch_p1");
    }

    /**
     * The flag is set before the guard, so even a repeated call records that the dialog was shown;
     * the second call then returns at once.
     */
    public void startDeferredInit() {
        privacyDialogShown = true;
        if (deferredInitDone) {
            return;
        }
        // Set before the init work so that a re-entrant call returns instead of running it twice.
        deferredInitDone = true;
        com.meituan.retail.elephant.initimpl.app.a_2.c0(new InitTask());
        com.meituan.retail.elephant.initimpl.app.a_2.e0(new UpgradeTask());
        com.sankuai.waimai.router.components.h.d(true);
        registerCreators();
        com.meituan.android.aurora.b_2.d().n(DeviceInfo.get());
        // 应用创建事件
        Logger.infoWithScene("RetailApp", "scn_launch", "start OPPORTUNITY_APPLICATION_CREATE");
        com.meituan.android.aurora.b_2.d().o(-1);

        com.dianping.shield.framework.j.e.b(this, 207, false);
    }

    /**
     * Only runs in the main process; the extra preference and tracing steps run only in debug
     * builds.
     */
    public void initDebugTools() {
        if (!mainProcess) {
            return;
        }
        initPrivacyGuard();
        new DevLaunchTask().execute();

        if (InitConfig.isDebug()) {
            // Mode 0 is Context.MODE_PRIVATE.
            final SharedPreferences preferences = getSharedPreferences("meituan_dev", 0);
            if (preferences == null) {
                return;
            }

            if (preferences.getBoolean("dev_maicai_use_msc", false)) {
                WhitelistConfig.setUseMsc(true);
            }
            try {
                Class c = Class.forName("com.wy.lib.wytrace.ArtMethodTrace");
                Method method = c.getMethod("fix14debugApp", Context.class);
                // The null receiver means the reflected method is invoked as a static method; a
                // missing class or method is only printed.
                Object object = null;
                method.invoke(object, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors initPrivacyGuard, but switches privacy mode on instead of off, and then initialises
     * the creators.
     */
    public void onPrivacyAgreed() {
        PrivacyDialogHelper.enablePrivacyMode();
        new MainUiInit().init(this);
        Privacy.createPermissionGuard().setPrivacyMode(this, true);
        if (this.creators != null) {
            this.creators.init(this);
        }
        if (privacyReceiver == null) {
            privacyReceiver = PrivacyDialogHelper.registerPrivacyReceiver(this);
        }
    }

    private static void onServiceLoadError(Throwable e) {
        Logger.error("ServiceLoader", "onError " + e.getMessage());
    }

    /**
     * The parameters shadow the fields, so the lambda captures the values from the moment of
     * posting.
     */
    private void postDelayedLogInit(final boolean deferredInitDone, final boolean privacyDialogShown) {
        com.meituan.retail.android.common.scheduler.e_2.c().a(() -> logInit(privacyDialogShown, deferredInitDone), 6000);
    }
}
