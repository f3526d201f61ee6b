/*
 * Shared helpers: opening the passport storage area, and running work on the main thread through
 * one handler bound to the main looper.
 */
package com.meituan.passport.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.msc.modules.page.render.PageRenderUtils;

public final class PassportUtils {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns null instead of throwing when the storage cannot be opened, so callers such as
     * CommonHornConfig.loadConfig must check for null.
     */
    public static CIPStorageCenter getPassportStorage() {
        CIPStorageCenter storage = null;
        try {
            storage = CIPStorageCenter.instance(PageRenderUtils.getAppContext(), "homepage_passport",
                    2);
        } catch (Throwable e) {
            com.alipay.sdk.m.u.b_2.y("getPassportCip", "e =" + e.getMessage(), "");
        }
        return storage;
    }

    /**
     * On the main thread the runnable finishes before this returns. From any other thread it is
     * only queued, and runs later.
     */
    public static void runOnMainThread(@NonNull Runnable runnable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
