package com.meituan.android.paycommon.lib.Downgrade;

import android.content.Context;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.paybase.utils.GsonUtils2;

/**
 * The interconnection pages' switches: the Horn config "pay_interconnection_config" holds the
 * schemes and hosts of the union pay QR code pages.
 */
public final class DowngradeManager {

    private static final DowngradeManager INSTANCE = new DowngradeManager();

    private volatile InterconnectionHornConfigBean configBean;
    private boolean registered;

    public static DowngradeManager getInstance() {
        return INSTANCE;
    }

    /** Registers the config once; later calls do nothing. */
    public synchronized void init(Context context) {
        if (registered) {
            return;
        }
        registered = true;
        Horn.register("pay_interconnection_config", (success, value) -> {
            if (success) {
                try {
                    configBean = GsonUtils2.getGsonWithAdapter().fromJson(value, InterconnectionHornConfigBean.class);
                } catch (Exception e) {
                    configBean = null;
                }
            }
        });
    }

    /** The config last delivered, or null before one arrives. */
    public InterconnectionHornConfigBean getConfigBean() {
        return configBean;
    }
}
