/*
 * Exposes a promise-based cleanCache method to JS under the name RETCleanCache. It calls
 * CacheCleaner.clean() directly, then passes the stored context to CacheUtils.cleanCache and
 * settles the promise from that helper's callback: onError rejects with code "-1" and the helper's
 * message, and onSuccess resolves with a fixed completion text.
 */
package com.meituan.retail.common.mrn.module;

import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.retail.c.android.app.CacheCleaner;
import com.meituan.retail.common.utils.CacheUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import javax.annotation.Nonnull;

public class CleanCacheModule extends ReactContextBaseJavaModule {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final int ERROR_CODE = -1;
    /**
     * Kept from the constructor so cleanCache can pass it to CacheUtils.
     */
    public Context mContext;

    public CleanCacheModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        Object[] params = {reactContext};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 15511583)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 15511583);
            return;
        }
        mContext = reactContext;
    }

    @Nonnull
    @Override
    public String getName() {
        Object[] params = {};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 8536426)) {
            return (String) PatchProxy.accessDispatch(params, this, changeQuickRedirect, 8536426);
        }
        return "RETCleanCache";
    }

    @ReactMethod
    public void cleanCache(final Promise promise) {
        Object[] params = {promise};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 10985517)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 10985517);
            return;
        }
        // CacheCleaner.clean() runs before the helper call and returns nothing here, so the
        // promise depends only on the CacheUtils callback.
        CacheCleaner.clean();
        CacheUtils.cleanCache(mContext, new CacheUtils.CleanCallback() {
            @Override
            public void onError(String message) {
                // reject takes a string code, so the numeric ERROR_CODE is sent as "-1".
                promise.reject(String.valueOf(ERROR_CODE), message);
            }

            @Override
            public void onSuccess() {
                promise.resolve("清理完成");
            }
        });
    }

}
