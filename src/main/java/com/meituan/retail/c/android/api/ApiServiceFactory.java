package com.meituan.retail.c.android.api;

import com.meituan.retail.core.android.network.Networks;

/**
 * Hands out the retail API services on the app's network setup, as ApiClient does; callers use
 * it directly or through getInstance().
 */
public final class ApiServiceFactory {

    private static final ApiServiceFactory INSTANCE = new ApiServiceFactory();

    public static ApiServiceFactory getInstance() {
        return INSTANCE;
    }

    public static <T> T create(Class<T> service) {
        return Networks.getService(service);
    }
}
