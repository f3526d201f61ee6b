package com.meituan.metrics.traffic.reflection;

/**
 * Installs itself into an OkHttp client's interceptor lists so that the client's calls pass
 * through it.
 */
public interface WrapperHook {
    void onWrapper(Object client);
}
