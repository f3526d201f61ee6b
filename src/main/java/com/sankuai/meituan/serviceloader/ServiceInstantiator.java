package com.sankuai.meituan.serviceloader;

/**
 * Creates a service implementation through its no-argument constructor (see ServiceFactory).
 */
public final class ServiceInstantiator {

    private ServiceInstantiator() {
    }

    public static Object newInstance(ClassLoader classLoader, String className) {
        return ServiceFactory.newInstance(classLoader, className);
    }
}
