package com.sankuai.ehcore.horn;

import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.sankuai.eh.component.service.tools.Logger2;

/**
 * Subscribes the container's configs: the cached value of a key is applied at once, then every
 * value Horn delivers for it.
 */
public final class EhHornManager {
    private EhHornManager() {
    }

    /** The config key's callback: the skeleton config for SKELETON_KEY, the switches otherwise. */
    public static void register(String key, String kind) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        HornCallback callback = HornConfig.SKELETON_KEY.equals(kind)
                ? SkeletonConfigCallback.instance : ConfigHornCallback.instance;
        String cached = Horn.accessCache(key);
        if (!TextUtils.isEmpty(cached)) {
            callback.onChanged(true, cached);
        }
        Horn.register(key, callback);
        Logger2.log("horn register", key);
    }
}
