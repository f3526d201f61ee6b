package com.meituan.msi.registry;

import com.meituan.msi.bean.ApiException;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.interceptor.ApiInterceptor;
import com.meituan.msi.interceptor.Interceptor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The hooks a container keeps per API name: in the bridge's chain, each request is first handed
 * to the hooks added for its API, in the order they were added, then goes on.
 */
public final class InterceptorRegistry implements Interceptor {

    private final Map<String, List<ApiInterceptor<?>>> hooks = new ConcurrentHashMap<>();

    public void addInterceptor(String apiName, ApiInterceptor<?> interceptor) {
        List<ApiInterceptor<?>> list = hooks.get(apiName);
        if (list == null) {
            hooks.putIfAbsent(apiName, new CopyOnWriteArrayList<ApiInterceptor<?>>());
            list = hooks.get(apiName);
        }
        list.add(interceptor);
    }

    @Override
    public ApiResponse<?> intercept(Chain chain) throws ApiException {
        ApiRequest<?> request = chain.getRequest();
        List<ApiInterceptor<?>> list = request == null ? null : hooks.get(request.getName());
        if (list != null) {
            for (ApiInterceptor<?> hook : list) {
                hook.handle(request);
            }
        }
        return chain.proceed(request);
    }

    @Override
    public int priority() {
        return 0;
    }
}
