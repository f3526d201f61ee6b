package com.meituan.msc.common.process.ipc;

import com.meituan.msc.common.process.MSCProcess;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Calls an implementation that lives in another of the app's processes. Every container here runs
 * in the main process (IPCInvokeControl), so the target process is this one: a proxy is the
 * implementation itself, made with its no-argument constructor.
 */
public final class IPCInvoke {

    private static final Map<Class<?>, Object> PROXIES = new ConcurrentHashMap<>();

    private IPCInvoke() {
    }

    /** A new instance of implClass for the process target. */
    public static Object createProxy(Class<?> implClass, MSCProcess target) {
        try {
            return implClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("can't create " + implClass.getName() + " in " + target, e);
        }
    }

    /** The one instance of implClass for the process target, made on first use. */
    public static Object getProxy(Class<?> implClass, MSCProcess target) {
        Object proxy = PROXIES.get(implClass);
        if (proxy == null) {
            proxy = createProxy(implClass, target);
            Object existing = ((ConcurrentHashMap<Class<?>, Object>) PROXIES).putIfAbsent(implClass, proxy);
            if (existing != null) {
                proxy = existing;
            }
        }
        return proxy;
    }
}
