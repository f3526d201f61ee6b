package com.meituan.msi.interceptor;

/**
 * An interceptor a container adds to its bridge (MsiBridge.addInterceptor) for the requests of its
 * APIs; it takes its place in the chain by its priority, like the built-in ones.
 */
public interface ApiInterceptor<T> extends Interceptor {
}
