/*
 * Holds the latest router config string in a lazily created, process-wide instance.
 * registerCallback subscribes through HornConfigLoader with a HornStringCallback bound to this
 * holder. getConfig returns whatever that callback last stored, or null before the first delivery.
 */
package com.meituan.android.cashier.common;

import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paycommon.lib.utils.HornConfigLoader;

public final class RouterConfigHolder {

    public static volatile RouterConfigHolder instance;
    public String config;

    public RouterConfigHolder() {
    }

    public static RouterConfigHolder getInstance() {
        if (instance == null) {
            synchronized (RouterConfigHolder.class) {
                if (instance == null) {
                    instance = new RouterConfigHolder();
                }
            }
        }
        return instance;
    }

    public String getConfig() {
        return config;
    }

    public void registerCallback() {
        HornConfigLoader.registerHornConfig(PayConfig.getProvider().getApplicationContext(), new HornStringCallback
                (this));
    }
}
