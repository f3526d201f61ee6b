package com.meituan.android.paybase.config;

/**
 * The paybase name under which pages read the provider that PayConfig holds.
 */
public final class PayBaseConfig {

    private PayBaseConfig() {
    }

    public static PayBaseProvider getProvider() {
        return PayConfig.getProvider();
    }

    public static PayBaseProvider getConfig() {
        return PayConfig.getProvider();
    }

    public static PayBaseProvider getInstance() {
        return PayConfig.getProvider();
    }
}
