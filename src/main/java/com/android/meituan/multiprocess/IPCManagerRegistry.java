package com.android.meituan.multiprocess;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The services of the process: each name with the content provider uri that serves it. */
public final class IPCManagerRegistry implements IPCRegistry {
    private final Map<String, String> services = new ConcurrentHashMap<>();

    public void registerService(String serviceName, String providerUri) {
        services.put(serviceName, providerUri);
    }

    @Override
    public String getServiceUri(String serviceName) {
        return serviceName == null ? null : services.get(serviceName);
    }
}
