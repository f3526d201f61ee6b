/*
 * Native module MRNBoxModule with three JS-callable methods: an async time query resolved through
 * a promise, a call that only logs its argument, and a synchronous addition. It may replace an
 * already registered module of the same name.
 */
package com.meituan.android.mrn.components.boxview.module;

import android.support.annotation.NonNull;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = MRNBoxModule.MODULE_NAME)
public class MRNBoxModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext mContext;
    public static final String MODULE_NAME = "MRNBoxModule";

    public MRNBoxModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @ReactMethod
    public void getTime(Promise promise) {
        FLog.d("[MRNBoxModule@getTime]", "time of getTime() called: " + System.currentTimeMillis() );
        WritableMap writableMap = Arguments.createMap();
        // Epoch milliseconds stored as a double, since JS numbers are doubles. The clock is read
        // separately from the log line above, so the two values can differ slightly.
        writableMap.putDouble("deviceTime", System.currentTimeMillis());
        promise.resolve(writableMap);
    }

    @ReactMethod()
    public void toast(String content) {
        FLog.d("[MRNBoxModule@toast]", "time of toast() called: " + System.currentTimeMillis() +", content: " + content);
    }

    /**
     * Blocking synchronous, so the value returns directly to the JS caller instead of through a
     * promise. Example: sum(1.5, 2) returns 3.5.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public double sum(double a, double b) {
        double c = a+b;
        FLog.d("[MRNBoxModule@sum]", "c: "+c);
        return c;
    }

    @NonNull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }


}
