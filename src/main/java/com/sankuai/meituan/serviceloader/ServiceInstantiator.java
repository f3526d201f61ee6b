package com.sankuai.meituan.serviceloader;

/**
 * Creates a service implementation through its no-argument constructor (see ServiceFactory); a
 * singleton of the table is created once (ServiceLoaderHelper.instantiate).
 */
public final class ServiceInstantiator {

    private ServiceInstantiator() {
    }

    public static Object newInstance(ClassLoader classLoader, String className) {
        return ServiceLoaderHelper.instantiate(classLoader, className);
    }
}
