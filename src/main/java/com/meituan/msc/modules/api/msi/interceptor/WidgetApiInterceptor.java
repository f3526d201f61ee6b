/*
 * Fails API calls whose name is in unsupportedWidgetApis when the implementation is an MSCApi and
 * its hasPage returns true for the call's context. Such calls are answered through the callback
 * with a 500 negative response instead of proceeding. All other calls pass through.
 */
package com.meituan.msc.modules.api.msi.interceptor;

import com.meituan.msc.common.utils.CollectionUtils;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.interceptor.ApiInterceptor;
import com.meituan.msi.interceptor.InterceptorChain;

import java.util.HashSet;

/**
 * 拦截 widget 中不支持的 API，返回失败
 */
public final class WidgetApiInterceptor implements ApiInterceptor {
    /**
     * Names are matched exactly against request.getName(). The constructor starts the set empty,
     * so nothing is rejected until names are added.
     */
    public final HashSet<String> unsupportedWidgetApis;


    public WidgetApiInterceptor() {
        unsupportedWidgetApis = (HashSet<String>) CollectionUtils.toSet(new String[]{});
    }

    @Override
    public ApiResponse<?> intercept(ApiInterceptor.Chain chain) throws ApiException {
        InterceptorChain chainImpl = (InterceptorChain) chain;
        ApiRequest request = chainImpl.getRequest();

        final String apiName = request.getName();
        final IMsiApi iMsiApi = request.getApiImpl();
        // Both conditions are required; a non-MSCApi implementation is never rejected here,
        // whatever its name.
        if (iMsiApi instanceof MSCApi && ((MSCApi) iMsiApi).hasPage(chainImpl.getMsiContext())) {
            if (unsupportedWidgetApis.contains(apiName)) {
                ApiResponse<?> result = ApiResponse.negativeResponse(
                        request, 500,
                        "api " + apiName + " not supported in widget", ApiResponse.InvokeType.callbackValue);
                ApiResponse.notifyNegativeResult(request.callback(), result);
                return result;
            }
        }

        return chainImpl.proceed(request);
    }

    @Override
    public int priority() {
        return 50;
    }
}
