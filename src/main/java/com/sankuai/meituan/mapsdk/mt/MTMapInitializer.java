/*
 * Loads the map engine's native libraries once per process and then sets up the native engine's
 * logging, run loop and host URL. The static block starts loading as soon as the class is
 * initialized, and initMapSDK, which the public entry points call, repeats the load only while the
 * volatile loaded flag is false. Each load outcome is logged and reported as a status metric of 1
 * or 0, and failures also go through soLoadFailedReport. Host changes go through setRenderHost,
 * which sets the URL on the native engine and reports the result.
 */
package com.sankuai.meituan.mapsdk.mt;

import android.os.SystemClock;

import com.meituan.mtmap.engine.InitializeUtils;
import com.meituan.mtmap.rendersdk.InnerInitializer;
import com.meituan.passport.standard.PassportUtils;
import com.sankuai.meituan.mapfoundation.logcenter.LogCenter;
import com.sankuai.meituan.mapfoundation.soloader.SoLoadCallback;
import com.sankuai.meituan.mapfoundation.soloader.SoLoaderHelper;
import com.sankuai.meituan.mapsdk.mapcore.report.MapReporter;
import com.sankuai.meituan.mapsdk.mapcore.report.ReportManager;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.maps.MapsInitializer;
import com.sankuai.meituan.mapsdk.maps.interfaces.CompassConfig;
import com.sankuai.meituan.mapsdk.maps.model.MTMapEnv;
import com.sankuai.meituan.mapsdk.mt.engine.NativeEngine;

import java.util.Arrays;
import java.util.HashMap;

public final class MTMapInitializer {

    public static final String TAG = "[MTMapInitializer] ";

    /**
     * Volatile so isLoaded sees the latest result without taking the class lock that load holds.
     */
    public static volatile boolean loaded = false;

    public static boolean mapViewTagEnabled = false;

    static {
        // Runs at class initialization, so the first use of this class already attempts the native
        // load with the key no_key.
        initMapSDK("no_key");
    }

    public static synchronized void initMapSDK(String key) {
        // The inner SDK is initialized on every call, even once the libraries are loaded; only the
        // library load is skipped.
        InnerInitializer.initInnerSDK(PassportUtils.getAppContext());
        if (isLoaded()) {
            return;
        }
        load(key);
    }

    /**
     * Does not check the loaded flag itself, so a direct call retries the load; every branch
     * overwrites loaded.
     */
    public synchronized static void load(String key) {
        long startTime = SystemClock.elapsedRealtime();
        try {
            // The callback only reports a failed dynamic download; overall success is the boolean
            // that loadLibraries returns.
            loaded = SoLoaderHelper.loadLibraries(new SoLoadCallback() {
                @Override
                public void loadCallback(boolean result, String msg) {
                    if (!result) {
                        String errMsg = "DynLoader download so failed! msg: " + msg;
                        soLoadFailedReport(key, "loadCallback", errMsg);
                    }
                }
            }, MapsInitializer.LIBS);
            InnerInitializer.setSoLoaded(loaded);
            if (loaded) {
                // Engine setup runs before the render side is told the libraries are loaded, with
                // the elapsed load time passed along for the log.
                onSoFirstLoaded(key, SystemClock.elapsedRealtime() - startTime);
                InitializeUtils.renderSetSoLoaded(true);
                HashMap<String, String> categoryMap = new HashMap<>();
                HashMap<String, Float> fieldMap = new HashMap<>();
                categoryMap.put("status", "1");
                fieldMap.put("MTMapEngineLoadStatus", 1f);
                MapReporter.reportMetrics(categoryMap,fieldMap);
            } else {
                LogUtil.logError(" so load failed!");
                soLoadFailedReport(key, "MTMapInitializer.initMapSDK", " so load failed!");
                HashMap<String, String> categoryMap = new HashMap<>();
                HashMap<String, Float> fieldMap = new HashMap<>();
                categoryMap.put("status", "0");
                fieldMap.put("MTMapEngineLoadStatus", 0f);
                MapReporter.reportMetrics(categoryMap,fieldMap);
            }
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
            String errMsg = "Failed to load native shared library. UnsatisfiedLinkError msg: " + e.getLocalizedMessage();
            soLoadFailedReport(key, "MTMapInitializer.initMapSDK", errMsg);
            LogUtil.logError(errMsg);
            HashMap<String, String> categoryMap = new HashMap<>();
            HashMap<String, Float> fieldMap = new HashMap<>();
            categoryMap.put("status", "0");
            fieldMap.put("MTMapEngineLoadStatus", 0f);
            MapReporter.reportMetrics(categoryMap,fieldMap);
        }
    }

    /**
     * Called from load only after a successful load, and sets up the native engine in a fixed
     * order: request handler, log level from MapsInitializer, logger, main run loop, then car mode
     * off.
     */
    public static void onSoFirstLoaded(String key, long costTime) {
        String msg = "load dynamic libraries(" + Arrays.toString(MapsInitializer.LIBS) + ") of mtmap: " + costTime + "ms";
        LogUtil.logInfo(TAG + msg);
        NativeEngine.registerEngineRequestHandle();
        setLogLevel(MapsInitializer.getLogLevel());
        NativeEngine.initEngineLogger();
        NativeEngine.initMainRunLoop();
        NativeEngine.setCarModeEnabled(false);
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static void soLoadFailedReport(String key, String methodName, String message) {
        ReportManager.report(6, PassportUtils.getAppContext(), 3, key, methodName, 3103, message);
    }

    public static boolean isMapViewTagEnabled() {
        return mapViewTagEnabled;
    }

    public static void setMapViewTagEnabled(boolean enabled) {
        mapViewTagEnabled = enabled;
    }

    /**
     * Maps the environment to a base host: STAGE and IOT each get their own host, and any other
     * value, null included, falls back to the default API host; for example, MTMapEnv.IOT returns
     * the IoT host.
     */
    public static String hostEnumToString(MTMapEnv mapEnv) {
        String hostUrl;
        if (mapEnv == MTMapEnv.STAGE) {
            hostUrl = "http://api.map.stage.example/";
        } else if (mapEnv == MTMapEnv.IOT) {
            hostUrl = "https://iot-map.example/";
        } else {
            hostUrl = "https://map-api.example/";
        }
        return hostUrl;
    }

    public static void setLogLevel(int logLevel) {
        LogCenter.log(4, TAG + "Log level: " + logLevel);
        NativeEngine.setLogLevel(logLevel);
    }

    public static void setMTMapEnv(MTMapEnv mtMapEnv) {
        // A missing context or environment is reported and nothing changes; otherwise the SDK is
        // loaded if needed before the host is pushed with no region or city.
        if (PassportUtils.getAppContext() == null || mtMapEnv == null) {
            ReportManager.report(4, PassportUtils.getAppContext(), 3, "no_key", "setMTMapEnv", 850,
                    "failed: context=null(" + (PassportUtils.getAppContext() == null) + "), or mtMapEnv=null(" + (mtMapEnv == null) + ")");
            return;
        }
        initMapSDK("no_key");
        String hostUrl = hostEnumToString(mtMapEnv);
        setRenderHost("setMTMapEnv", null, null, hostUrl);
    }

    public static boolean notifyCompassConfigChange(CompassConfig compassConfig) {
        if (PassportUtils.getAppContext() == null || compassConfig == null) {
            ReportManager.report(5, PassportUtils.getAppContext(), 3, "no_key", "notifyCompassConfigChange", 850,
                    "failed: context=null(" + (PassportUtils.getAppContext() == null) + "), or compassConfig=null(" + (compassConfig == null) + ")");
            return false;
        }
        initMapSDK("no_key");
        String region = compassConfig.getRegion();
        String cityId = compassConfig.getCityId();
        String hostUrl = compassConfig.getHostUrl();
        // A config without its own host falls back to the same default host that hostEnumToString
        // uses for environments other than STAGE and IOT.
        if (hostUrl == null) {
            hostUrl = "https://map-api.example/";
        }
        return setRenderHost("notifyCompassConfigChange", region, cityId, hostUrl);
    }

    public static boolean setRenderHost(String methodName, String region, String cityId, String host) {
        // A null host returns false without calling the engine or reporting.
        if (host == null) {
            return false;
        }
        // The report records region, city, host and whether the native engine accepted the URL,
        // and that same boolean is returned.
        boolean success = NativeEngine.setHostUrl(host);
        ReportManager.report(4, PassportUtils.getAppContext(), 3, "no_key", methodName, 850,
                "region: " + region + ", cityId: " + cityId + ", host: " + host + ", successful: " + success);
        return success;
    }

}
