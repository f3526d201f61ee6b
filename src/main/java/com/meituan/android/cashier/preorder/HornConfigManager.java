package com.meituan.android.cashier.preorder;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.meituan.android.common.horn.Horn;

/**
 * Keeps the payment component's Horn config. It follows the key from its first use: each config
 * Horn delivers replaces the one kept; before any is delivered, the cached one is read.
 */
public final class HornConfigManager {
    static final String HORN_KEY = "pay_payment_service_config";

    private static final HornConfigManager INSTANCE = new HornConfigManager();

    private volatile PaymentServiceHornConfig config;

    private HornConfigManager() {
        Horn.register(HORN_KEY, (present, content) -> {
            if (present) {
                config = parse(content);
            }
        });
    }

    public static HornConfigManager getInstance() {
        return INSTANCE;
    }

    /** Null when no config was delivered or cached, or when it does not parse. */
    public PaymentServiceHornConfig getConfig() {
        if (config == null) {
            config = parse(Horn.accessCache(HORN_KEY));
        }
        return config;
    }

    private static PaymentServiceHornConfig parse(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return new Gson().fromJson(content, PaymentServiceHornConfig.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
