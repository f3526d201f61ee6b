/*
 * Exposes update checking to JS: constants for a storage key, the known environments and two
 * update servers, a method that triggers an update check across all bundles, and one that returns
 * the host in use.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.engine.MRNEnvUtils;
import com.meituan.android.mrn.update.MRNUpdater;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class MRNUpdaterModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNUpdaterModule";

    public MRNUpdaterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Built afresh on each call, so the environment list reflects what MRNEnvUtils returns at
        // that moment.
        Map<String, Object> constants = new HashMap<>();
        constants.put("STORAGE_KEY_CHECK_UPDATE_ENVIRONMENT", "mrn-mrn_check_update_environment");
        // Converted with makeNativeArray so the environments cross the bridge as a JS array.
        constants.put("UPDATE_ENVIRONMENTS", Arguments.makeNativeArray(MRNEnvUtils.getEnvironments()));
        constants.put("UPDATE_SERVERS", getUpdateServers());
        return constants;
    }

    /**
     * Holds two entries, keyed "product" and "test".
     */
    private WritableMap getUpdateServers() {
        WritableMap servers = Arguments.createMap();
        servers.putString("product", "https://dd.example/");
        servers.putString("test", "https://ddapi.fe.test.example/");
        return servers;
    }

    @ReactMethod
    public void checkUpdateAll(Promise promise) {
        try {
            // Resolves true once checkUpdateAll returns without throwing; any exception becomes a
            // rejection with code CHECKOUT_UPDATE_ERROR and a fixed message, and the original
            // exception is not passed on.
            MRNUpdater.getInstance().checkUpdateAll();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("CHECKOUT_UPDATE_ERROR", "更新失败");
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getCheckUpdateHost(Promise promise) {
        try {
            // The host is looked up from the application context; unlike checkUpdateAll, errors
            // here are rejected with the Throwable itself.
            promise.resolve(MRNEnvUtils.getCheckUpdateHost(getReactApplicationContext()));
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }
}
