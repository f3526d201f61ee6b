/*
 * Holds one shared config bean and the two push callbacks that write into it, and registers those
 * callbacks under the stable and flexible config keys. getInstance lazily builds a single manager
 * with double-checked locking; the volatile field makes the fully built object visible to other
 * threads. Each callback keeps a reference to this manager and reaches the bean through getConfig,
 * so it updates whichever bean config holds at the time of the push.
 */
package com.meituan.android.paybase.downgrading;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.paybase.config.PayConfig;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;

import java.util.HashMap;

/**
 * 收银台Horn配置开关管理
 */
public final class PayConfigManager {
    public static volatile PayConfigManager instance;

    public PayHornConfigBean config;//配置值
    public StableConfigCallback stableCallback;//稳定性horn配置回调
    public FlexibleConfigCallback flexibleCallback;//灵活性horn配置回调

    @MTPaySuppressFBWarnings("UR_UNINIT_READ")
    public PayConfigManager() {
        config = new PayHornConfigBean();
        stableCallback = new StableConfigCallback(this);
        flexibleCallback = new FlexibleConfigCallback(this);
    }

    public static PayConfigManager getInstance() {
        if (instance == null) {
            synchronized (PayConfigManager.class) {
                if (instance == null) {
                    instance = new PayConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册horn监听回调，每次horn的参数变化都会触发回调
     */
    public final void registerCallbacks() {
        // Both keys are registered with this same map of SDK version, user id, city id and
        // channel.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pay_sdk_version", PayConfig.getProvider().getPayVersion());
        params.put("user_id", PayConfig.getProvider().getUserId());
        params.put("city", PayConfig.getProvider().getCityId());
        params.put("channel", PayConfig.getProvider().getChannel());
        Horn.register("pay_stable_config", stableCallback, params);
        Horn.register("pay_flexible_config", flexibleCallback, params);
    }

    public final PayHornConfigBean getConfig() {
        return config;
    }
}
