/*
 * Lets JS ask, through a single promise-based method, for the directory where bundles are
 * downloaded.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.mrn.engine.BundleStorage;

public class MRNStorageManagerModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNStorageManagerModule";

    public MRNStorageManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getBundleDownloadDir(final Promise promise) {
        try {
            // Resolves with the absolute path string; any exception from the storage lookup
            // rejects the promise with that exception.
            promise.resolve(BundleStorage.getInstance().getBundleDownloadDir().getAbsolutePath());
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }
}
