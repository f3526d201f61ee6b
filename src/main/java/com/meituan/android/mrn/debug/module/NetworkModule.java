/*
 * Lets JS download a URL to a file path and learn through the promise whether it worked.
 */
package com.meituan.android.mrn.debug.module;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.mrn.utils.NetworkUtils;

import java.io.File;

public class NetworkModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNNetworkModule";

    public NetworkModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void downloadFile(String url, String filePath, Promise promise) {
        // Null and empty strings both count as missing and are rejected with code "FAIL" before
        // any network work.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            promise.reject("FAIL", "empty argument");
            return;
        }
        try {
            // Runs on the thread that invokes the bridge method and resolves true only after
            // downloadFile returns; any exception rejects the promise with that exception.
            NetworkUtils.downloadFile(url, new File(filePath), true);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }
}
