package com.meituan.msi.api;

/**
 * An API that must be set up once before its first call; the container's hook for the API's
 * name (InterceptorRegistry) sets it up when a request finds it not yet initialised.
 */
public interface InitializableApi {
    boolean isInitialized();

    void init();
}
