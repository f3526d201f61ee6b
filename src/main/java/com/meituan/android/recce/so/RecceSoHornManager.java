/*
 * Holds the latest remote "recce_so" configuration in a process-wide singleton and answers
 * dynamic-library questions from it. register stores the provider in a static slot and turns on
 * Horn debug mode for debuggable builds. It then subscribes through HornConfigSecurity. Each
 * delivered configuration replaces the stored one and, when dynamic loading is enabled, calls
 * RecceSoManager.prefetchDynSo. Until the first delivery the getters fall back to downgrade true,
 * a 6000 ms timeout and dynamic loading off.
 */
package com.meituan.android.recce.so;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.recce.utils.AppUtils;
import com.meituan.android.recce.utils.HornConfigSecurity;

import java.util.HashMap;
import java.util.Map;

public class RecceSoHornManager {
    private static final String HORN_KEY = "recce_so";
    private static RecceSoHornManager recceSoHornManager;
    /**
     * Null until the first Horn callback. It is written from that callback and read by the getters
     * without synchronization.
     */
    private RecceSoHornConfig recceSoHornConfig;

    public boolean downgradeWhenNoDynSoCache() {
        if (recceSoHornConfig == null) {
            return true;
        }
        return recceSoHornConfig.isDowngradeWhenNoSoCache();
    }

    public long getTimeout() {
        if (recceSoHornConfig == null) {
            return 6 * 1000L;
        }
        return recceSoHornConfig.getTimeout();
    }

    public boolean isEnableDynamicSo() {
        if (recceSoHornConfig == null) {
            return false;
        }
        return recceSoHornConfig.isEnableDynamicSo();
    }

    /**
     * Lazily created; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized RecceSoHornManager getInstance() {
        if (recceSoHornManager == null) {
            recceSoHornManager = new RecceSoHornManager();
        }

        return recceSoHornManager;
    }

    private RecceSoHornManager() {

    }

    /**
     * Returns an empty map when no provider has been set; otherwise it holds the provider's five
     * values under fixed keys.
     */
    private Map<String, Object> getParams() {
        Map<String, Object> paramsMap = new HashMap<>();
        RecceSoHornProvider recceSoHornProvider = RecceSoHornProvider.getRecceSoHornProvider();
        if (recceSoHornProvider != null) {
            paramsMap.put("app", recceSoHornProvider.getAppName());
            paramsMap.put("userId", recceSoHornProvider.getUserId());
            paramsMap.put("cityId", recceSoHornProvider.getCityId());
            paramsMap.put("deviceModel", recceSoHornProvider.getDeviceModel());
            paramsMap.put("uuid", recceSoHornProvider.getUuid());
        }
        return paramsMap;
    }

    public void register(final Context context, RecceSoHornProvider recceSoHornProvider) {
        // The provider slot is static, so a second register call replaces the provider for every
        // reader.
        RecceSoHornProvider.setRecceSoHornProvider(recceSoHornProvider);
        if (AppUtils.isDebug(context)) {
            Horn.debug(context, HORN_KEY, true);
        }
        // The lambda parameter shadows the field. The new configuration is stored before the
        // prefetch decision, so the getters already reflect it when prefetchDynSo runs.
        HornConfigSecurity.registerKey(context, HORN_KEY, new TypeToken<RecceSoHornConfig>() {}, recceSoHornConfig -> {
            this.recceSoHornConfig = recceSoHornConfig;
            if (recceSoHornConfig.isEnableDynamicSo()) {
                RecceSoManager.prefetchDynSo();
            }
        });
    }
}
