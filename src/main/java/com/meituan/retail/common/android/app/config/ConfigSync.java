/*
 * Copies each top-level entry of a JSON object into one of two stores: general storage through
 * StorageUtilProxy, or the PreferenceStore retail_horn_mrn. Every value is saved as its string
 * form, so nested objects and arrays are kept as JSON text. One shared instance is reached through
 * getInstance.
 */
package com.meituan.retail.common.android.app.config;

import com.meituan.retail.core.android.app.PreferenceStore;
import com.meituan.retail.common.android.utils.StorageUtilProxy;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 将配置写入存储或 horn mrn 配置
 */
public final class ConfigSync {
    public static ChangeQuickRedirect changeQuickRedirect;

    public PreferenceStore hornMrnConfig;

    /**
     * The instance sits in the nested holder class, which the JVM initializes on first access, so
     * it is created lazily and once.
     */
    public static ConfigSync getInstance() {
        // When a Robust patch is registered for a method, PatchProxy runs it and the body below is
        // skipped; the same guard opens every method in these files.
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, 13632071)) {
            return (ConfigSync) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, 13632071);
        }
        return InstanceHolder.INSTANCE;
    }

    public static final class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static ConfigSync INSTANCE = new ConfigSync();
    }

    public final void writeToStorage(JSONObject jsonObject) {
        if (PatchProxy.isSupport(new Object[]{jsonObject}, this, changeQuickRedirect, 7551910)) {
            PatchProxy.accessDispatch(new Object[]{jsonObject}, this, changeQuickRedirect, 7551910);
            return;
        }
        for (Iterator<String> keyIter = jsonObject.keys(); keyIter.hasNext(); ) {
            String key = keyIter.next();
            // Mode 0 is passed here. For {"a":1,"b":[1,2]} the keys a and b get "1" and "[1,2]".
            StorageUtilProxy.saveStorageValue(key, jsonObject.opt(key).toString(), 0);
        }
    }

    public final void applyToHornMrn(JSONObject jsonObject) {
        if (PatchProxy.isSupport(new Object[]{jsonObject}, this, changeQuickRedirect, 1542781)) {
            PatchProxy.accessDispatch(new Object[]{jsonObject}, this, changeQuickRedirect, 1542781);
            return;
        }
        // A second patch hook; if either is active the loop is skipped.
        if (PatchProxy.isSupport(new Object[]{jsonObject}, this, changeQuickRedirect, 16319363)) {
            PatchProxy.accessDispatch(new Object[]{jsonObject}, this, changeQuickRedirect, 16319363);
            return;
        }
        for (Iterator<String> keyIter = jsonObject.keys(); keyIter.hasNext(); ) {
            String key = keyIter.next();
            getHornMrnConfig().putString(key, jsonObject.opt(key).toString());
        }
    }

    private PreferenceStore getHornMrnConfig() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 16085212)) {
            return (PreferenceStore) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 16085212);
        }
        // Opened on first write and reused after that.
        if (hornMrnConfig == null) {
            hornMrnConfig = PreferenceStore.getInstance("retail_horn_mrn");
        }
        return hornMrnConfig;
    }
}
