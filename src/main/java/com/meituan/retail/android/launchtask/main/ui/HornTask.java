/*
 * Startup task that initialises Horn and subscribes this package's handlers to its config keys.
 * init turns on Horn debug mode for logged-in users, calls Horn.init with HornConfig, and then
 * queues registerConfigs on the background scheduler. registerConfigs binds one callback per key
 * in a fixed order, then lets WebViewPreloader add its own keys. The keys list built in the
 * constructor reaches RemoteConfig2 through ConfigCallback and SkipSplashKeysProvider. Each method
 * first asks PatchProxy whether a redirect exists for its id, and if one does, dispatches there
 * instead.
 */
package com.meituan.retail.android.launchtask.main.ui;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.common.horn.Horn;
import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.retail.core.android.app.HornConfigUtils;
import com.meituan.retail.android.aurora.NonUpgradeAuroraTask;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.web.preload.WebViewPreloader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Arrays;
import java.util.List;

/**
 * 加载线上的Horn配置,及根据horn的配置更新路由地址白名单.
 */
public final class HornTask extends NonUpgradeAuroraTask {
    /**
     * Redirect handle read by every PatchProxy check in this class and in this package's Horn
     * callbacks.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Skip-splash keys that SkipSplashKeysProvider reads live. The field stays null if the
     * constructor redirect is taken. Arrays.asList makes the list fixed-size, so add or remove
     * throws UnsupportedOperationException.
     */
    public List<String> keys;
    @Override
    public String getName() {
         ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{}, this, redirect, 9951152)) {
            return (String) PatchProxy.accessDispatch(new Object[]{}, this, redirect, 9951152);
        } else {
            return "retail_v_horn";
        }
    }

    public HornTask() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[0], this, redirect, 3859774)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, 3859774);
            return;
        }
        keys=Arrays.asList("external_source_skip_splash");
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public void init(@NonNull Application application) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{application}, this, redirect, 4873293)) {
            PatchProxy.accessDispatch(new Object[]{application}, this, redirect, 4873293);
        } else {
            Logger2.logInfo("retail_horn", "HornCreator init");
            // Horn debug mode and internal marking are switched on only when a user is logged in
            // at init time.
            if (AppInitManager.getInstance().isLoggedIn()) {
                Horn.debug(application, true);
                Horn.markMeituanInternal();
            }
            // Horn is initialised here, before any callback is registered.
            Horn.init(application, new HornConfig());
            // A delay of 0 still queues the work, so init returns before any key is registered.
            // The runnable passes this task along so that ConfigCallback can reach its keys.
            Schedulers2.getBackgroundScheduler().schedule(new Runnable() {
                @Override
                public final void run() {
                    HornTask.registerConfigs(HornTask.this, application);
                }
            }, 0L);
        }
    }

    public static void registerConfigs(HornTask task, Application application) {
        ChangeQuickRedirect changeQuickRedirect = HornTask.changeQuickRedirect;
        // Two whole-method redirect checks, ids 4645255 and 13266012, each return early and skip
        // every registration below, including WebViewPreloader's.
        if (PatchProxy.isSupport(new Object[]{application}, task, changeQuickRedirect, 4645255)) {
            PatchProxy.accessDispatch(new Object[]{application}, task, changeQuickRedirect, 4645255);
            return;
        }
        ChangeQuickRedirect changeQuickRedirect2 = HornTask.changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{application}, task, changeQuickRedirect2, 13266012)) {
            PatchProxy.accessDispatch(new Object[]{application}, task, changeQuickRedirect2, 13266012);
            return;
        }
        ChangeQuickRedirect changeQuickRedirect3 = HornTask.changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[0], task, changeQuickRedirect3, 6083300)) {
            // From here each key has its own redirect check. A redirect skips only that key's
            // registration, and the rest still run in order.
            PatchProxy.accessDispatch(new Object[0], task, changeQuickRedirect3, 6083300);
        } else {
            HornConfigUtils.register("retail_v_config", new ConfigCallback(task));
        }
        ChangeQuickRedirect changeQuickRedirect4 = HornTask.changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{application}, task, changeQuickRedirect4, 2538050)) {
            PatchProxy.accessDispatch(new Object[]{application}, task, changeQuickRedirect4, 2538050);
        } else {
            HornConfigUtils.register("retail_v_crash_config", new CrashConfigCallback(application));
        }
        ChangeQuickRedirect changeQuickRedirect5 = HornTask.changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{application}, task, changeQuickRedirect5, 8656557)) {
            PatchProxy.accessDispatch(new Object[]{application}, task, changeQuickRedirect5, 8656557);
        } else {
            HornConfigUtils.register("retail_v_mrn_config", new MrnConfigCallback(application));
        }
        ChangeQuickRedirect changeQuickRedirect6 = HornTask.changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{application}, task, changeQuickRedirect6, 10846744)) {
            PatchProxy.accessDispatch(new Object[]{application}, task, changeQuickRedirect6, 10846744);
        } else {
            HornConfigUtils.register("imaicai_app_configs", new AppConfigCallback(application));
        }
        ChangeQuickRedirect changeQuickRedirect7 = HornTask.changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[0], task, changeQuickRedirect7, 7589250)) {
            PatchProxy.accessDispatch(new Object[0], task, changeQuickRedirect7, 7589250);
        } else {
            // The DSL, TTE and storage handlers are stateless singletons. The other handlers are
            // built per registration around the application or the task.
            HornConfigUtils.register("ret_home_dsl", DslConfigCallback.INSTANCE);
        }
        ChangeQuickRedirect changeQuickRedirect8 = HornTask.changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[0], task, changeQuickRedirect8, 3753426)) {
            PatchProxy.accessDispatch(new Object[0], task, changeQuickRedirect8, 3753426);
        } else {
            HornConfigUtils.register("retail_tte_config", TteConfigCallback.INSTANCE);
        }
        ChangeQuickRedirect changeQuickRedirect9 = HornTask.changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[0], task, changeQuickRedirect9, 13605840)) {
            PatchProxy.accessDispatch(new Object[0], task, changeQuickRedirect9, 13605840);
        } else {
            HornConfigUtils.register("imaicai_storage_config", StorageConfigCallback.INSTANCE);
        }
        // Has no redirect check and runs after the seven keys above, unless one of the two early
        // returns was taken.
        WebViewPreloader.registerHornConfigs();
    }
}
