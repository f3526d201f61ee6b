/*
 * A static holder: setConfig replaces the one process-wide config and getConfig returns it, null
 * until set.
 */
package com.meituan.android.customerservice;

import com.meituan.android.customerservice.utils.CustomServiceConfig;

/**
 * Holds the host app's config for the customer-service component.
 */
public final class CustomerService {
    /**
     * Volatile, so a config set on one thread is seen by getConfig on any other.
     */
    private static volatile CustomServiceConfig config;

    private CustomerService() {
    }

    public static void setConfig(CustomServiceConfig customServiceConfig) {
        config = customServiceConfig;
    }

    public static CustomServiceConfig getConfig() {
        return config;
    }
}
