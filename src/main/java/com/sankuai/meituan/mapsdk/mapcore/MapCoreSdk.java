/*
 * Holds map core state shared across the SDK: the application context and a lazily created
 * singleton. init builds the singleton once and, in that first call only, loads Horn configuration
 * through one of two MapConfig paths and logs how long it took. getPrefs then lazily fills the
 * preferences field and needs init to have run first, since it dereferences the instance.
 */
package com.sankuai.meituan.mapsdk.mapcore;

import dianping.com.nvlinker.AppContextProvider;
import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.sdk.m.c.c_2;
import com.meituan.passport.standard.PassportUtils;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

@Deprecated
public final class MapCoreSdk {
    public static volatile MapCoreSdk instance;

    public static Context appContext;

    public volatile SharedPreferences prefs;

    static {
        Platform platform = Platform.NATIVE;
    }

    public MapCoreSdk(Context appContext) {
        // The application context, not the one passed in, goes into a static field shared by all
        // callers, so each new instance overwrites it.
        MapCoreSdk.appContext = appContext.getApplicationContext();
    }

    @Deprecated
    public static Object getPrefs() {
        // Throws NullPointerException if init has not yet created the instance.
        if (instance.prefs == null) {
            instance.prefs = c_2.U();
        }
        return instance.prefs;
    }

    @Deprecated
    public static void init(Context appContext) {
        // This runs on every init call, before the singleton check, not just the first.
        PassportUtils.init(appContext, MapsInitializer.getCatAppId(), getUserId());
        if (instance == null) {
            synchronized (MapCoreSdk.class) {
                if (instance == null) {
                    instance = new MapCoreSdk(appContext);
                    // The timer brackets only the config loading, so the logged time leaves out
                    // PassportUtils.init.
                    long hornStart = System.currentTimeMillis();
                    boolean isOptimizeHornConfigEnable = MapConfig.isOptimizeHornConfigEnable(appContext);
                    if (isOptimizeHornConfigEnable) {
                        MapConfig.initHornConfigOptimize(appContext);
                    } else {
                        MapConfig.initHornConfig(MapCoreSdk.appContext);
                    }
                    LogUtil.logInfo("[MTMapSDK] initHornConfig 耗时=" + (System.currentTimeMillis() - hornStart) + ", isOptimizeHornConfigEnable=" + isOptimizeHornConfigEnable);
                }
            }
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The union id is read again on each call; nothing is cached here.
     */
    public static String getUserId() {
        return AppContextProvider.getUnionId();
    }
}
