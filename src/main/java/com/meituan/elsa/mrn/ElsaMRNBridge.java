/*
 * Exposes a React Native module named ElsaBridge. Its loadSo method starts asset loading through
 * ModelLoader and settles the JS promise when the loader calls back. The pending promise and a
 * loading flag are shared between the call and the callbacks.
 */
package com.meituan.elsa.mrn;

import android.content.Context;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.elsa.utils.ModelLoader;

public class ElsaMRNBridge extends ReactContextBaseJavaModule implements ModelLoader.LoadListener {

    private static String TAG = "ElsaMRNBridge";

    public Promise mPromise;
    public Context context;
    public boolean mIsSoLoading;

    public ElsaMRNBridge(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext.getApplicationContext();
        mIsSoLoading = false;
    }

    @ReactMethod
    public void loadSo(Promise promise) {
        // While a load is pending, later calls are ignored, so only the first promise gets the
        // result.
        if (mIsSoLoading) {
            return;
        }
        mIsSoLoading = true;
        mPromise = promise;
        ModelLoader loader = new ModelLoader();
        loader.setListener(this);
        loader.loadDynAssets(context);
    }

    @Override
    public void onLoadFail() {
        if (mPromise != null) {
            DebugLogger2.logWarn("ElsaLog_", TAG, "onLoadFail");
            // Failure still resolves, with 1, rather than rejecting, so JS callers must check the
            // number; success resolves with 0.
            mPromise.resolve(1);
        }
        mIsSoLoading = false;
    }

    @Override
    public void onLoadSuccess(String modelPath) {
        if (mPromise != null) {
            DebugLogger2.logWarn("ElsaLog_", TAG, "onLoadSuccess: " + modelPath);
            mPromise.resolve(0);
        }
        mIsSoLoading = false;
    }

    @NonNull
    @Override
    public String getName() {
        return "ElsaBridge";
    }
}
