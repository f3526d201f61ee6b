/*
 * Writes JSON entries to storage through StorageUtilProxy and reads single shared values back
 * through StorageUtil with the application context. Each entry is stored under its own key as the
 * value's string form, and one instance is shared through getInstance.
 */
package com.meituan.retail.common.android.app.config;

import com.dianping.titans.utils.StorageUtil;
import com.meituan.retail.common.android.utils.StorageUtilProxy;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 写入和读取共享存储中的配置
 */
public final class StorageConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static StorageConfig INSTANCE = new StorageConfig();
    }

    public static StorageConfig getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 11448244)) {
            return (StorageConfig) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 11448244);
        }
        return InstanceHolder.INSTANCE;
    }

    public final void saveToStorage(JSONObject jsonObject) {
        if (PatchProxy.isSupport(new Object[]{jsonObject}, this, changeQuickRedirect, 6293832)) {
            PatchProxy.accessDispatch(new Object[]{jsonObject}, this, changeQuickRedirect, 6293832);
            return;
        }
        // A second patch hook; if either one is active the writes below are skipped.
        if (PatchProxy.isSupport(new Object[]{jsonObject}, this, changeQuickRedirect, 1050885)) {
            PatchProxy.accessDispatch(new Object[]{jsonObject}, this, changeQuickRedirect, 1050885);
            return;
        }
        for (Iterator<String> keyIter = jsonObject.keys(); keyIter.hasNext(); ) {
            String key = keyIter.next();
            // Same loop as ConfigSync.writeToStorage, but with mode 1 instead of 0. For example,
            // {"k":true} saves "true" under k.
            StorageUtilProxy.saveStorageValue(key, jsonObject.opt(key).toString(), 1);
        }
    }

    public final String getSharedValue(String key) {
        if (PatchProxy.isSupport(new Object[]{key}, this, changeQuickRedirect, 153449)) {
            return (String) PatchProxy.accessDispatch(new Object[]{key}, this, changeQuickRedirect, 153449);
        }
        // Reads by key with the application context from AppInitManager; TimedSwitches reads its
        // switch list through here.
        return StorageUtil.getSharedValue(AppInitManager.getAppContext(), key);
    }
}
