/*
 * Interceptor that stops requests whose parsed body is invalid, answering them with a 400 response
 * instead of passing them on down the chain.
 */
package com.meituan.msi.interceptor;

import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.util.JsonUtils;

public final class BodyValidationInterceptor implements Interceptor {
    @Override
    public ApiResponse<?> intercept(Interceptor.Chain chain) throws ApiException {
        InterceptorChain interceptorChain = (InterceptorChain) chain;
        ApiRequest request = interceptorChain.getRequest();
        // A null result is treated as valid and the request proceeds unchanged.
        JsonUtils.BodyResult bodyResult = request.pareBody();
        if (bodyResult != null && !bodyResult.isValid()) {
            // The failure is sent through the request callback and also returned, and proceed is
            // never called, so later interceptors and the API call are skipped.
            ApiResponse negativeResponse = ApiResponse.negativeResponse(request,
                    400, request.bodyData().message, null, ApiResponse.InvokeType.callbackValue, ApiError.clientError(29999));
            ApiResponse.notifyNegativeResult(request.callback(), negativeResponse);
            return negativeResponse;
        }
        return interceptorChain.proceed(interceptorChain.getRequest());
    }

    @Override
    public int priority() {
        return 30;
    }
}
