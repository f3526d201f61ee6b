package com.meituan.retail.c.android.network;

import com.meituan.retail.c.android.api.ApiClient;

/** The retail API services as the older home and push code asks for them. */
public final class Networks {

    private Networks() {
    }

    public static <T> T createService(Class<T> service) {
        return ApiClient.getInstance().create(service);
    }

    public static <T> T create(Class<T> service) {
        return createService(service);
    }
}
