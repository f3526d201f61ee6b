package com.meituan.retail.core.android.app;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

/**
 * Registers the app's remote configs: each key's callback gets the config now and again whenever
 * it changes.
 */
public final class HornConfigUtils {

    private HornConfigUtils() {
    }

    public static void register(String key, HornCallback callback) {
        Horn.register(key, callback);
    }
}
