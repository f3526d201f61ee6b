/*
 * Hands the engine to any matched API instance that implements EngineAware before letting the call
 * continue, so API code downstream can read the engine when it runs. Calls without an ApiMatch, or
 * whose instance is not EngineAware, proceed untouched.
 */
package com.meituan.msc.modules.api.msi.interceptor;

import com.meituan.msc.modules.api.msi.EngineAware;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.api.ApiMatch;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.interceptor.ApiInterceptor;
import com.meituan.msi.interceptor.InterceptorChain;

/**
 * 将引擎注入到需要引擎的 API 实现中
 */
public final class MsiHookInterceptor implements ApiInterceptor {

    public MSCEngine engine;

    public MsiHookInterceptor(MSCEngine engine) {
        this.engine = engine;
    }

    @Override
    public ApiResponse<?> intercept(ApiInterceptor.Chain chain) throws ApiException {
        InterceptorChain chainImpl = (InterceptorChain) chain;
        ApiRequest request = chainImpl.getRequest();
        // The matched instance, so that native view APIs (no IMsiApi) get the engine too.
        Object api = request.getApiCall() instanceof ApiMatch ? ((ApiMatch) request.getApiCall()).apiInstance : null;
        if (api instanceof EngineAware) {
            ((EngineAware) api).setEngine(engine);
        }
        // setEngine must run before proceed, because later interceptors and the API itself run
        // inside proceed.
        return chainImpl.proceed(request);
    }

    @Override
    public int priority() {
        return 50;
    }
}
