package com.meituan.retail.c.android.trade.api;

import com.meituan.retail.core.android.network.Networks;

/**
 * Hands out the trade pages' API services (cart, coupons, orders): an interface is built on the
 * app's network setup, a class (whose methods build the requests) is made once.
 */
public final class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public <T> T create(Class<T> service) {
        return service.isInterface() ? Networks.getService(service) : TradeServiceFactory.getInstance().create(service);
    }

    public <T> T getService(Class<T> service) {
        return create(service);
    }
}
