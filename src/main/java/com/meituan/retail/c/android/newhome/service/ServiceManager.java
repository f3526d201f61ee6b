package com.meituan.retail.c.android.newhome.service;

import com.meituan.retail.core.android.network.Networks;

/** Makes the home's API services on the app's default retail API client. */
public final class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public <T> T create(Class<T> service) {
        return Networks.getDefaultRetrofit().create(service);
    }
}
