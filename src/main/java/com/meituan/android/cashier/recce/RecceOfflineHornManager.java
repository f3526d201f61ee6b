package com.meituan.android.cashier.recce;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.paybase.utils.GsonProvider;

/**
 * The cashier's Recce offline config, kept by Horn under one key: offline_info maps each Recce
 * business to its whitelist, timeout and prefetch settings. The first getInstance asks Horn to
 * fetch the current config into its cache; getConfig reads that cache.
 */
public class RecceOfflineHornManager {
    static final String HORN_KEY = "pay_recce_offline_config";
    private static volatile RecceOfflineHornManager instance;

    private RecceOfflineHornManager() {
        Horn.preload(HORN_KEY);
    }

    public static RecceOfflineHornManager getInstance() {
        if (instance == null) {
            synchronized (RecceOfflineHornManager.class) {
                if (instance == null) {
                    instance = new RecceOfflineHornManager();
                }
            }
        }
        return instance;
    }

    /**
     * The config last fetched, or null when there is none, it doesn't parse, it has no offline_info
     * or it is not enabled.
     */
    public RecceOfflineHornConfig getConfig() {
        String value = Horn.accessCache(HORN_KEY);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        RecceOfflineHornConfig config;
        try {
            config = GsonProvider.getInstance().fromJson(value, RecceOfflineHornConfig.class);
        } catch (JsonParseException e) {
            return null;
        }
        if (config == null || !config.isEnable() || config.getOfflineInfo() == null) {
            return null;
        }
        return config;
    }
}
