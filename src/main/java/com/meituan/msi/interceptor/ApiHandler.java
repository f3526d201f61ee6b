package com.meituan.msi.interceptor;

/**
 * A handler registered for an API name (InterceptorChain.setHandlers); the call it belongs to gets
 * it with the request.
 */
public interface ApiHandler<T> {
}
