package com.meituan.msi.api;

/**
 * The API instance and method that serve a request (ApiDispatcher.findApi).
 */
public final class ApiMatch {
    public final Object apiInstance;
    public final ApiMethodInfo methodInfo;
    public final boolean isFallback;

    public ApiMatch(Object apiInstance, ApiMethodInfo methodInfo, boolean isFallback) {
        this.apiInstance = apiInstance;
        this.methodInfo = methodInfo;
        this.isFallback = isFallback;
    }
}
