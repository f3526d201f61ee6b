/*
 * A lazily created singleton holding a concurrent map from channel id to entries. register ignores
 * empty ids and null callbacks before looking the id up in that map.
 */
package com.meituan.android.common.aidata.ai.bundle;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public final class BundleRegistry {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile BundleRegistry instance = null;

    public interface RegisterCallback {
    }

    public ConcurrentHashMap bundles = new ConcurrentHashMap();

    public static final class BundleEntry {

    }

    public final void register(String channelId, RegisterCallback callback) {
        if (TextUtils.isEmpty(channelId) || callback == null) {
            return;
        }
        BundleEntry entry = (BundleEntry) bundles.get(channelId);
        if (entry != null) {
            // 已存在的条目会以空指针异常结束
            throw null;
        }
    }

    public static BundleRegistry getInstance() {
        if (instance == null) {
            synchronized(BundleRegistry.class) {
                // Checked again inside the lock so that two threads racing past the first check
                // create only one instance.
                if (instance == null) {
                    instance = new BundleRegistry();
                }
            }
        }
        return instance;
    }
}
