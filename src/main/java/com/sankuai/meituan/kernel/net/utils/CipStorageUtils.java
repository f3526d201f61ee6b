/*
 * Builds a storage-center handle keyed by the app's package name, and caches the result of
 * DebugLogger2.isRiskEnabled in two shared volatile statics so that it is looked up again at most
 * once every two seconds.
 */
package com.sankuai.meituan.kernel.net.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;

/**
 * 类描述：CipStorage 工具类
 */
public final class CipStorageUtils {

    public static volatile long lastCheckTime = 0;
    public static volatile boolean debugEnabled = false;

    /**
     * @param context 上下文
     * @return CIPStorageCenter 实例
     */
    public static CIPStorageCenter getCipStorage(@NonNull Context context) {
        // The tag comes only from the package name, so every call in the same app asks for the
        // same instance; for package "a.b" the tag is "a.b_cipstoragecenter".
        final String CIPSTORAGE_TAG = context.getPackageName() + "_cipstoragecenter";
        return CIPStorageCenter.instance(context, CIPSTORAGE_TAG, 2);
    }

    // 结果缓存 2 秒，超时后重新查询
    public static boolean isDebugMode(Context context) {
        // A zero timestamp forces the first call to query. For example, a check at t=1000 ms is
        // reused until a call after t=3000 ms refreshes it.
        if (lastCheckTime == 0 || (System.currentTimeMillis() - lastCheckTime > 2000)) {
            lastCheckTime = System.currentTimeMillis();
            debugEnabled = DebugLogger2.isRiskEnabled(context);
        }
        return debugEnabled;
    }
}
