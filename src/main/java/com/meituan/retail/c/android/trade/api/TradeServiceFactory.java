package com.meituan.retail.c.android.trade.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the trade pages' request services (each a class whose methods build NetworkTasks),
 * one instance a class.
 */
public final class TradeServiceFactory {
    private static final TradeServiceFactory INSTANCE = new TradeServiceFactory();

    private final Map<Class<?>, Object> services = new HashMap<>();

    public static TradeServiceFactory getInstance() {
        return INSTANCE;
    }

    public synchronized <T> T create(Class<T> service) {
        Object instance = services.get(service);
        if (instance == null) {
            try {
                instance = service.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException("no service " + service.getName(), e);
            }
            services.put(service, instance);
        }
        return service.cast(instance);
    }
}
