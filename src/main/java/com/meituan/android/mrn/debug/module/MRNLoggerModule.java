/*
 * Bridge module that hands JavaScript the error-level log output tagged ReactNativeJNI, fetched
 * through LogUtils.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.mrn.utils.LogUtils;

/**
 * 提供 JNI 错误日志的查看
 */
public class MRNLoggerModule extends ReactContextBaseJavaModule {
    public MRNLoggerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getJNIErrorLog(final Promise promise) {
        try {
            // The promise is resolved inside the callback, so it settles when LogUtils delivers
            // the log string, not when this method returns. Exceptions thrown while making the
            // request reject it.
            LogUtils.getInstance().requestLog("ReactNativeJNI", "E", new LogUtils.LogCallback() {
                @Override
                public void onLog(String logStr) {
                    promise.resolve(logStr);
                }
            });
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    public static final String MODULE_NAME = "MRNLoggerModule";

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
