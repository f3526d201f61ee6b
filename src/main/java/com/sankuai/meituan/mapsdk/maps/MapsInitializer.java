package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;

import com.sankuai.meituan.mapfoundation.logcenter.LogCenter;
import com.sankuai.meituan.mapsdk.maps.interfaces.CompassConfig;
import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

import java.lang.reflect.Constructor;

/**
 * The map SDK's process-wide settings, set once by initMapSDK: the application context, the map
 * type the app uses (3, the app's own renderer, by default; -2 means no remote override), the CAT
 * app id reports carry, the log level and the compass (data region) config. It also starts the
 * background preload of a map's data.
 */
public final class MapsInitializer {
    /** The native libraries of the map renderer. */
    public static final String[] LIBS = {"c++_shared", "mtmap"};

    private static volatile Context appContext;
    private static volatile int mapType = 3;
    private static volatile int configType = -2;
    private static volatile int catAppId = -1;
    private static volatile int logLevel = 4;
    private static volatile CompassConfig compassConfig;

    private MapsInitializer() {
    }

    /** Sets the context, map type and CAT app id once; later calls keep the first values. */
    public static synchronized void initMapSDK(Context context, int type, int appId, String uuid, String userId) {
        if (appContext != null || context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        mapType = type;
        catAppId = appId;
        LogCenter.log("MapsInitializer init mapType=" + type + " catAppId=" + appId);
    }

    public static Context getContext() {
        return appContext;
    }

    public static int getMapType() {
        return mapType;
    }

    /** The map type a remote config forces, or -2 when none does. */
    public static int getConfigType() {
        return configType;
    }

    public static void setConfigType(int type) {
        configType = type;
    }

    public static int getCatAppId() {
        return catAppId;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static CompassConfig getCompassConfig() {
        return compassConfig;
    }

    public static void setCompassConfig(CompassConfig config) {
        compassConfig = config;
    }

    /**
     * Starts loading the data of a map of the given size, style and camera in the background,
     * before any map view exists. The renderer is loaded by name, so the call does nothing where
     * it is not in the app.
     */
    public static void preLoadMapData(Context context, int width, int height, String mapKey, String mapStyle,
                                      CameraUpdate cameraUpdate, ZoomMode zoomMode, Platform platform, String url,
                                      boolean useOverseasMap, String bgMapColor) {
        try {
            Class<?> preloader = Class.forName("com.sankuai.meituan.mapsdk.mt.MTMapPreloader");
            Constructor<?> constructor = preloader.getConstructor(Context.class, int.class, int.class, String.class,
                    String.class, CameraUpdate.class, ZoomMode.class, Platform.class, String.class, boolean.class, String.class);
            constructor.newInstance(context, width, height, mapKey, mapStyle, cameraUpdate, zoomMode, platform, url,
                    useOverseasMap, bgMapColor);
        } catch (Throwable e) {
            LogCenter.log("MapsInitializer preLoadMapData failed: " + e);
        }
    }
}
