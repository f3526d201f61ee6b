/*
 * Receives the JS error reports of one MRN instance and routes them by whether dev support is on:
 * to the red box when it is, otherwise a fatal error is thrown and a soft one is logged. A fatal
 * report marks the instance in either case.
 */
package com.meituan.android.mrn.module;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.JavascriptException;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.util.JSStackTrace;
import com.meituan.android.mrn.engine.MRNInstance;

/**
 * JS errors of an MRN instance: with dev support on they go to the red box, otherwise a fatal one
 * marks the instance and is thrown as a JavascriptException, a soft one is logged.
 */
public class MRNExceptionsManagerModule extends ReactContextBaseJavaModule {
    private static final String TAG = "MRNExceptionsManager";
    protected final MRNInstance mrnInstance;
    protected final DevSupportManager devSupportManager;

    public MRNExceptionsManagerModule(ReactApplicationContext reactContext, MRNInstance mrnInstance,
                                      DevSupportManager devSupportManager) {
        super(reactContext);
        this.mrnInstance = mrnInstance;
        this.devSupportManager = devSupportManager;
    }

    @Override
    public String getName() {
        // JS reaches native modules by this name, and ExceptionsManager is the name under which
        // React Native's JS side reports its errors.
        return "ExceptionsManager";
    }

    public void reportFatalException(String message, ReadableArray details, int exceptionId, ReadableMap extraData) {
        // The instance is marked before the dev-support check, so it is flagged as not to be
        // reused even when the error only shows in the red box.
        if (mrnInstance != null) {
            mrnInstance.markFatalError();
        }
        if (isDevSupportEnabled()) {
            devSupportManager.showNewJSError(message, details, exceptionId);
            return;
        }
        // Without dev support the error leaves this method as a JavascriptException whose message
        // is the formatted JS stack.
        throw new JavascriptException(JSStackTrace.format(message, details));
    }

    public void reportSoftException(String message, ReadableArray details, int exceptionId, ReadableMap extraData) {
        if (isDevSupportEnabled()) {
            devSupportManager.showNewJSError(message, details, exceptionId);
        } else {
            FLog.e(TAG, JSStackTrace.format(message, details));
        }
    }

    public void updateExceptionMessage(String message, ReadableArray details, int exceptionId) {
        if (isDevSupportEnabled()) {
            devSupportManager.updateJSError(message, details, exceptionId);
        }
    }

    public void dismissRedbox() {
        if (isDevSupportEnabled()) {
            devSupportManager.hideRedboxDialog();
        }
    }

    private boolean isDevSupportEnabled() {
        // A null manager counts as disabled, so every method falls back to its non-dev behaviour.
        return devSupportManager != null && devSupportManager.getDevSupportEnabled();
    }
}
