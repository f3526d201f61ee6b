package com.meituan.msi.interceptor;

import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.bean.ApiException;

/**
 * One step an API request passes before its call (InterceptorChain): it answers the request itself
 * or hands it on through the chain. Lower priorities run first.
 */
public interface Interceptor {
    ApiResponse<?> intercept(Chain chain) throws ApiException;

    int priority();

    interface Chain {
        ApiResponse<?> proceed(ApiRequest<?> request) throws ApiException;

        ApiRequest<?> getRequest();
    }
}
