/*
 * Base class for AB test strategies: a subclass implements loadABTestData to refresh experiment
 * settings, and it can persist each experiment key and value through storage or storageDevice.
 * Both helpers skip empty input, log the pair under the ABTest tag and write through
 * StorageUtilProxy. They differ only in the storage mode they pass.
 */
package com.meituan.retail.c.android.model.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.android.utils.StorageUtilProxy;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public abstract class AbTestStrategy {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String TAG = "ABTest";

    public static final String KEY_AB_TEST_KEY_PREFIX = "ab_group_maicai_";

    /**
     * 刷新 abTest 实验配置
     */
    public abstract void loadABTestData(Context context);

    /**
     * 本地存储实验键值，key 或 value 为空时不存储
     */
    public void storage(String key, String value) {
        // Each public method first checks for a hot patch registered under its id; if one exists,
        // the patch handles the call and the body is skipped.
        if (PatchProxy.isSupport(new Object[]{key, value}, this, changeQuickRedirect, 6812049)) {
            PatchProxy.accessDispatch(new Object[]{key, value}, this, changeQuickRedirect, 6812049);
            return;
        }
        // A null or empty key or value returns before logging or writing, so an empty value never
        // overwrites a stored one.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        LogUtils3.logInfo(TAG, "[ABTestStrategy storage] " + key + " => " + value);
        // Passes mode 0; storageDevice differs only by passing 1.
        StorageUtilProxy.saveStorageValue(key, value, 0);
    }

    /**
     * 以设备维度本地存储实验键值，key 或 value 为空时不存储
     */
    public void storageDevice(String key, String value) {
        if (PatchProxy.isSupport(new Object[]{key, value}, this, changeQuickRedirect, 13315397)) {
            PatchProxy.accessDispatch(new Object[]{key, value}, this, changeQuickRedirect, 13315397);
            return;
        }
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        // The log line uses the same text as storage, so device writes cannot be told apart from
        // regular ones in the log.
        LogUtils3.logInfo(TAG, "[ABTestStrategy storage] " + key + " => " + value);
        // Mode 1 is the device-level storage that the method's doc describes.
        StorageUtilProxy.saveStorageValue(key, value, 1);
    }
}
