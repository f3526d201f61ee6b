/*
 * Java side of the native location engine. It loads the "location_engine" library through
 * SoLoaderHelper when APISwitchConfig allows it, then init sets up lifecycle control and passes
 * the auth key to native code. State is kept in static atomics: soLoaded backs engineLoaded,
 * inited blocks repeat setup, soLoadTime records the load duration, and AUTH_KEY holds the key.
 * The native wrappers check NativeChecker first and otherwise fall back to the pure-Java
 * conversion, return -1, or do nothing. The setters call init lazily, and a successful
 * asynchronous load callback also calls init.
 */
package com.sankuai.meituan.location.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.sankuai.meituan.location.api.Coordinate;
import com.sankuai.meituan.location.api.LocationConstants;
import com.sankuai.meituan.location.api.MTLocation;
import com.sankuai.meituan.location.core.config.APISwitchConfig;
import com.sankuai.meituan.location.core.lifecycle.LocateLifecycleControl;
import com.sankuai.meituan.location.core.logs.LocateLog;
import com.sankuai.meituan.location.core.utils.CoordinateUtils;
import com.sankuai.meituan.location.core.utils.LocationUtils;
import com.sankuai.meituan.location.core.utils.NativeChecker;
import com.sankuai.meituan.mapfoundation.soloader.SoLoadCallback;
import com.sankuai.meituan.mapfoundation.soloader.SoLoaderHelper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class LocationEngineSupport {

    private static final String LIB_LOCATION_ENGINE = "location_engine"; // SO 库名

    private static volatile LocationEngineSupport instance;

    private static AtomicBoolean inited = new AtomicBoolean(false);
    private static AtomicBoolean soLoaded = new AtomicBoolean(false);
    /**
     * -1 until a load attempt finishes; after that it holds the milliseconds spent in
     * loadLibraries.
     */
    private static AtomicLong soLoadTime = new AtomicLong(-1);

    private static AtomicBoolean isDebug = new AtomicBoolean(false);
    /**
     * Empty until setAuthKey is called or init reads it from LocationUtils.getLocAuthkey.
     */
    private static volatile String AUTH_KEY = "";

    public static LocationEngineSupport instance() {
        if (instance == null) {
            synchronized (LocationEngineSupport.class) {
                if (instance == null) {
                    instance = new LocationEngineSupport();
                }
            }
        }

        return instance;
    }


    private synchronized void loadSo() {
        try {
            APISwitchConfig config = APISwitchConfig.getInstance();
            // When loading is switched off, soLoaded stays false. engineLoaded then reports false,
            // and MTLocationManager uses the old manager.
            if (!config.canLoadSo()) {
                LocateLog.log(Log.INFO, "定位引擎 so 是否配置加载：" + false, true);
                return;
            }

            if (!soLoaded.get()) {
                long start = System.currentTimeMillis();
                // 注意 soLoadCallback 必须是回调中更新变量
                boolean result = SoLoaderHelper.loadLibraries(new SoLoadCallback() {
                    @Override
                    public void loadCallback(boolean result, String s) {
                        soLoaded.set(result);
                        if (result) {
                            LocateLog.log(Log.INFO, "DynLoader download so success! msg: " + s, true);
                            // init receives the context that an earlier init stored in
                            // ContextProvider. Once that init succeeds, later calls return
                            // immediately.
                            LocationEngineSupport.this.init(ContextProvider.getContext());
                        } else {
                            LocateLog.log(Log.ERROR, "DynLoader download so failed! msg: " + s, true);
                        }
                    }
                }, LIB_LOCATION_ENGINE);
                soLoadTime.set(System.currentTimeMillis() - start);
                soLoaded.set(result);
            }
        } catch (Throwable e) {
            // Any Throwable, including UnsatisfiedLinkError, counts as not loaded, so all callers
            // take their fallback paths.
            soLoaded.set(false); // 回退逻辑
            LocateLog.log(Log.ERROR, "Failed to load native shared library. UnsatisfiedLinkError msg: " + e.getLocalizedMessage(), true);
            LocateLog.reportException(LocationEngineSupport.class.getName(), e);
        }

        LocateLog.log(Log.INFO, "定位引擎 so 加载结果：" + soLoaded + ", 加载时间：" + soLoadTime.get(), true);
    }

    public static native void nativeTriggerAutoUpdate(String token, int requestCount);
    public static void triggerAutoUpdate(String token) {
        // Defaults the request count to 5.
        triggerAutoUpdate(token, 5);
    }

    public static void triggerAutoUpdate(String token, int requestCount) {
        if (!NativeChecker.check("LocationEngineSupport#triggerAutoUpdate")) {
            return;
        }
        // A null token is sent as "" instead of null.
        nativeTriggerAutoUpdate(token == null ? "" : token, requestCount);
    }

    // Prevents from separate instances.
    private LocationEngineSupport() {
    }

    private static native double[] nativeCoordinateConvert(double inputLat, double inputLng, int inputType);

    private static native long nativeDistance(double lat1, double lng1, double lat2, double lng2);

    private static native void nativeInit();

    private static native void nativeSetAuthKey(String authKey);

    public static native void nativeSetLanguage(String language);

    private static native void nativeSetUUID(String channel, String uuid);

    private static native void nativeSetUserId(String channel, String userId);

    /**
     * 坐标转换
     */
    public Coordinate coordinateConvert(double lat, double lng, @NonNull MTLocation.CoordinateType type) {
        if (!NativeChecker.check("LocationEngineSupport#coordinateConvert")) {
            // Without the engine, conversion falls back to the Java implementation, so the caller
            // still gets a coordinate.
            return CoordinateUtils.coordinateConvert(lat, lng, type);
        }

        // NaN input or a null type returns a NaN coordinate without calling native code.
        if (Double.isNaN(lat) || Double.isNaN(lng) || type == null) {
            return new Coordinate(Double.NaN, Double.NaN);
        }

        double[] coordinate = nativeCoordinateConvert(lat, lng, type.getValue());
        // The native result is read as a two-element array: index 0 becomes the first and index 1
        // the second Coordinate component.
        return new Coordinate(coordinate[0], coordinate[1]);
    }

    public static boolean engineLoaded() {
        return soLoaded.get();
    }

    /**
     * 计算两点之间的距离，引擎不可用时返回 -1
     */
    public long distance(double lat1, double lng1, double lat2, double lng2) {
        if (!NativeChecker.check("LocationEngineSupport#distance")) {
            // -1 is the sentinel for an unavailable engine, as no real distance is negative.
            return -1;
        }

        return nativeDistance(lat1, lng1, lat2, lng2);
    }

    public static boolean isDebug() {
        return isDebug.get();
    }

    /**
     * Sequence: store the context, load the library if needed, then set up lifecycle and the auth
     * key. inited is set only after that succeeds, so an unloaded library or an exception leaves
     * the next call free to retry.
     */
    public synchronized void init(@NonNull Context context) {
        if (inited.get()) {
            return;
        }

        ContextProvider.setContext(context);

        if (!soLoaded.get()) {
            loadSo();
        }

        if (soLoaded.get()) {
            try {
                LocateLifecycleControl.getInstance().init();

                // 【引擎初始化】设置 AuthKey
                if (TextUtils.isEmpty(AUTH_KEY)) {
                    // The key is read from the context only when none was set from outside, so an
                    // earlier setAuthKey takes priority.
                    AUTH_KEY = LocationUtils.getLocAuthkey(context);
                }
                // An empty key is sent as "unknown".
                nativeSetAuthKey(TextUtils.isEmpty(AUTH_KEY) ? "unknown" : AUTH_KEY);

                inited.set(true);
            } catch (Throwable e) {
                LocateLog.reportException(LocationEngineSupport.class.getName(), e);
            }
        }
    }

    public static void setDebug(boolean isDebug) {
    }

    public void setAuthKey(@NonNull String authKey) {
        // The key is always stored. Before init it is only held, and init sends it later.
        AUTH_KEY = authKey;
        if (inited.get()) {
            nativeSetAuthKey(TextUtils.isEmpty(AUTH_KEY) ? "unknown" : AUTH_KEY);
        }
    }

    public void setLanguage(String language) {
        // A lazy init that may fail. NativeChecker then decides whether the native call goes
        // ahead.
        if (!inited.get()) {
            init(ContextProvider.getContext());
        }

        if (!NativeChecker.check("LocationEngineSupport#setLanguage")) {
            return;
        }

        nativeSetLanguage(TextUtils.isEmpty(language) ? "" : language);
    }

    public static long soLoadTime() {
        return soLoadTime.get();
    }

    /**
     * 设置 uuid
     */
    public void setUUID(@NonNull LocationConstants.CHANNEL channel, @NonNull String uuid) {
        if (!inited.get()) {
            init(ContextProvider.getContext());
        }

        if (!NativeChecker.check("LocationEngineSupport#setUUID")) {
            return;
        }

        // A null channel or an empty uuid is sent as "", and the channel is converted to its uuid
        // channel name.
        nativeSetUUID(channel == null ? "" : channel.getUuidChannel(), TextUtils.isEmpty(uuid) ? "" : uuid);
    }

    public void setUserID(@NonNull LocationConstants.CHANNEL channel, @NonNull String userId) {
        if (!inited.get()) {
            init(ContextProvider.getContext());
        }

        if (!NativeChecker.check("LocationEngineSupport#setUserId")) {
            return;
        }

        // Same as setUUID, but the channel is converted through getUserIDChannel.
        nativeSetUserId(channel == null ? "" : channel.getUserIDChannel(), TextUtils.isEmpty(userId) ? "" : userId);
    }
}
