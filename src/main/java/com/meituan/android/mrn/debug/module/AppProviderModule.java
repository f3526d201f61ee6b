/*
 * Lets JavaScript read the host app's identity and build settings over the React Native bridge
 * through promises. Most methods fetch the current AppConfig from AppConfigHolder at call time and
 * resolve one field, so nothing is cached in the module. A few values, the MRN version, the
 * platform and, in the combined map, the React Native version, are fixed literals rather than
 * config lookups. getAppInfo gathers the same fields into one map so a caller can make a single
 * round trip. Any Throwable from a lookup rejects the promise with that Throwable and prints its
 * stack trace, so JavaScript never waits on an unresolved promise.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.config.AppConfig;
import com.meituan.android.mrn.config.AppConfigHolder;

public class AppProviderModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNAppProviderModule";

    public AppProviderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * The module registers under MODULE_NAME, so JavaScript must use that exact string to reach
     * these methods.
     */
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Each single-field getter follows the same shape: the config is looked up again on every
     * call, so a value changed in AppConfig after startup is returned on the next call. If
     * getConfig() or the getter throws, for example a NullPointerException when no config is held,
     * the promise is rejected rather than left pending.
     */
    @ReactMethod
    public void getAppName(Promise promise){
        try {
            promise.resolve(AppConfigHolder.getConfig().getAppName());
        } catch (Throwable tr) {
            promise.reject(tr);
            tr.printStackTrace();
        }
    }

    @ReactMethod
    public void getAppId(Promise promise){
        try {
            promise.resolve(AppConfigHolder.getConfig().getAppId());
        } catch (Throwable tr) {
            promise.reject(tr);
            tr.printStackTrace();
        }
    }

    @ReactMethod
    public void getPerfAppToken(Promise promise){
        try {
            promise.resolve(AppConfigHolder.getConfig().getPerfAppToken());
        } catch (Throwable tr) {
            promise.reject(tr);
            tr.printStackTrace();
        }
    }

    @ReactMethod
    public void getPerfAppName(Promise promise){
        try {
            promise.resolve(AppConfigHolder.getConfig().getPerfAppName());
        } catch (Throwable tr) {
            promise.reject(tr);
            tr.printStackTrace();
        }
    }

    @ReactMethod
    public void getPerfDebugAppToken(Promise promise){
        try {
            promise.resolve(AppConfigHolder.getConfig().getPerfDebugAppToken());
        } catch (Throwable tr) {
            promise.reject(tr);
            tr.printStackTrace();
        }
    }

    @ReactMethod
    public void getPerfDebugAppName(Promise promise){
        try {
            promise.resolve(AppConfigHolder.getConfig().getPerfDebugAppName());
        } catch (Throwable tr) {
            promise.reject(tr);
            tr.printStackTrace();
        }
    }

    @ReactMethod
    public void getChannel(Promise promise){
        try {
            promise.resolve(AppConfigHolder.getConfig().getChannel());
        } catch (Throwable tr) {
            promise.reject(tr);
            tr.printStackTrace();
        }
    }

    @ReactMethod
    public void getDeviceId(Promise promise){
        try {
            promise.resolve(AppConfigHolder.getConfig().getDeviceId());
        } catch (Throwable tr) {
            promise.reject(tr);
            tr.printStackTrace();
        }
    }

    @ReactMethod
    public void getVersionName(Promise promise){
        try {
            promise.resolve(AppConfigHolder.getConfig().getVersionName());
        } catch (Throwable tr) {
            promise.reject(tr);
            tr.printStackTrace();
        }
    }

    /**
     * Resolves whatever numeric type getVersionCode returns; getAppInfo stores the same value with
     * putInt.
     */
    @ReactMethod
    public void getVersionCode(Promise promise){
        try {
            promise.resolve(AppConfigHolder.getConfig().getVersionCode());
        } catch (Throwable tr) {
            promise.reject(tr);
            tr.printStackTrace();
        }
    }

    @ReactMethod
    public void getBuildNumber(Promise promise){
        try {
            promise.resolve(AppConfigHolder.getConfig().getBuildNumber());
        } catch (Throwable tr) {
            promise.reject(tr);
            tr.printStackTrace();
        }
    }

    /**
     * The version is a hard-coded literal, not read from AppConfig, so it only changes when this
     * literal is edited; getAppInfo repeats the same literal under mrnVersion.
     */
    @ReactMethod
    public void getMRNVersion(Promise promise){
        try {
            promise.resolve("3.1111.401");
        } catch (Throwable tr) {
            promise.reject(tr);
            tr.printStackTrace();
        }
    }

    @ReactMethod
    public void getPrefix(Promise promise){
        try {
            promise.resolve(AppConfigHolder.getConfig().getPrefix());
        } catch (Throwable tr) {
            promise.reject(tr);
            tr.printStackTrace();
        }
    }

    @ReactMethod
    public void getUUID(Promise promise){
        try {
            promise.resolve(AppConfigHolder.getConfig().getUUID());
        } catch (Throwable tr) {
            promise.reject(tr);
            tr.printStackTrace();
        }
    }

    @ReactMethod
    public void getNetworkStatus(Promise promise){
        try {
            promise.resolve(AppConfigHolder.getConfig().getNetworkStatus());
        } catch (Throwable tr) {
            promise.reject(tr);
            tr.printStackTrace();
        }
    }

    @ReactMethod
    public void getKnbWebUrl(Promise promise) {
        try {
            promise.resolve(AppConfigHolder.getConfig().getKnbWebUrl());
        } catch (Throwable tr) {
            promise.reject(tr);
            tr.printStackTrace();
        }
    }

    /**
     * isInternalApp and useTag resolve booleans, which reach JavaScript as true or false.
     */
    @ReactMethod
    public void isInternalApp(Promise promise) {
        try {
            promise.resolve(AppConfigHolder.getConfig().isInternalApp());
        } catch (Throwable tr) {
            promise.reject(tr);
            tr.printStackTrace();
        }
    }

    @ReactMethod
    public void useTag(Promise promise) {
        try {
            promise.resolve(AppConfigHolder.getConfig().useTag());
        } catch (Throwable tr) {
            promise.reject(tr);
            tr.printStackTrace();
        }
    }

    /**
     * Has no try block because resolving a constant cannot fail on a config lookup.
     */
    @ReactMethod
    public void getPlatform(Promise promise) {
        promise.resolve("Android");
    }

    /**
     * Builds one map from a single getConfig() call, so every field comes from the same config
     * object even if the holder is swapped mid-call. The map is all or nothing: if any getter
     * throws, nothing is resolved and the whole promise is rejected.
     */
    @ReactMethod
    public void getAppInfo(Promise promise) {
        try {
            WritableMap map = Arguments.createMap();
            AppConfig appConfig = AppConfigHolder.getConfig();
            map.putString("appName", appConfig.getAppName());
            // appId and versionCode are written with putInt, so they reach JavaScript as numbers
            // while the other identity fields are strings.
            map.putInt("appId", appConfig.getAppId());
            map.putString("perfAppName", appConfig.getPerfAppName());
            map.putString("perfAppToken", appConfig.getPerfAppToken());
            map.putString("perfDebugAppName", appConfig.getPerfDebugAppName());
            map.putString("perfDebugAppToken", appConfig.getPerfDebugAppToken());
            map.putString("channel", appConfig.getChannel());
            map.putString("deviceId", appConfig.getDeviceId());
            map.putString("versionName", appConfig.getVersionName());
            map.putInt("versionCode", appConfig.getVersionCode());
            map.putString("buildNumber", appConfig.getBuildNumber());
            // mrnVersion, platform and rnVersion are literals; only the remaining entries depend
            // on AppConfig.
            map.putString("mrnVersion", "3.1111.401");
            map.putString("prefix", appConfig.getPrefix());
            map.putString("uuid", appConfig.getUUID());
            map.putString("networkStatus", appConfig.getNetworkStatus());
            map.putString("knbWebUrl", appConfig.getKnbWebUrl());
            map.putString("platform", "Android");
            map.putString("rnVersion", "0.63.3");
            map.putBoolean("isInternalApp", appConfig.isInternalApp());
            map.putBoolean("useTag", appConfig.useTag());
            promise.resolve(map);
        } catch (Throwable tr) {
            promise.reject(tr);
            tr.printStackTrace();
        }
    }
}
