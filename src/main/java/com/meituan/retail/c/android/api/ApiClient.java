package com.meituan.retail.c.android.api;

import com.meituan.retail.core.android.network.Networks;

/**
 * Hands out the retail API services, built once each on the app's network setup.
 */
public final class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public <T> T create(Class<T> service) {
        return Networks.getService(service);
    }

    public <T> T createService(Class<T> service) {
        return create(service);
    }
}
