package com.meituan.msi.interceptor;

import com.meituan.msi.bean.ApiException;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;

/**
 * An interceptor a container adds to its bridge (MsiBridge.addInterceptor) for the requests of its
 * APIs; it takes its place in the chain by its priority, like the built-in ones. One that is
 * added for a single API (InterceptorRegistry.addInterceptor) is a hook: it sees each request of
 * that API (handle) before the call.
 */
public interface ApiInterceptor<T> extends Interceptor {

    @Override
    default ApiResponse<?> intercept(Chain chain) throws ApiException {
        handle(chain.getRequest());
        return chain.proceed(chain.getRequest());
    }

    @Override
    default int priority() {
        return 0;
    }

    /** A hook's look at a request of its API before the call. */
    default void handle(ApiRequest request) {
    }

    /** The request's body data as the hook reads it. */
    @SuppressWarnings("unchecked")
    default T convert(Object bodyData) {
        return (T) bodyData;
    }
}
