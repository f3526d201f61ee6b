package com.sankuai.xm.base.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The IM SDK's services, one of each kind: a service class is made when first asked for; a
 * service the host has to provide (an interface) is null until it does.
 */
public final class ServiceManager {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceManager() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return (T) SERVICES.computeIfAbsent(type, key -> {
            if (key.isInterface() || java.lang.reflect.Modifier.isAbstract(key.getModifiers())) {
                return null;
            }
            try {
                java.lang.reflect.Constructor<?> constructor = key.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no service " + key.getName(), e);
            }
        });
    }

    /** Where the SDK's remote settings are read. */
    public static ConfigListenerService getConfigProvider() {
        return getService(ConfigListenerService.class);
    }
}
