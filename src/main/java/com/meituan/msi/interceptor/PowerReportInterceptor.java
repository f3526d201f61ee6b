/*
 * First built-in step of each interceptor chain. It attaches the ApiCall that later steps and the
 * end of the chain rely on, and records the API start log text on the request. When a reporter
 * loaded at class init is present, it signals that reporter. A request with no matching ApiCall is
 * answered as not implemented and goes no further.
 */
package com.meituan.msi.interceptor;

import android.text.TextUtils;

import com.meituan.metrics.EventListener2;
import com.meituan.metrics.MetricsEventSink;
import com.meituan.msi.api.ApiCall;
import com.meituan.msi.api.ApiDispatcher;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.log.MsiLogger;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.HashMap;
import java.util.List;

public final class PowerReportInterceptor implements Interceptor {
    public final ApiDispatcher apiProvider;

    /**
     * Loaded once in the static block below from the first EventListener2 registered under
     * "MsiBridgeProvider", cast to MetricsEventSink. It stays null if none is found or loading
     * throws.
     */
    public static MetricsEventSink reporter;

    static {
        try {
            List<EventListener2> reporterList = ServiceLoaderHelper.createAll(EventListener2.class, "MsiBridgeProvider");
            reporter = (reporterList == null || reporterList.isEmpty()) ? null : (MetricsEventSink)reporterList.get(0);
        } catch (Throwable e) {
            MsiLogger.log("power dimension report init failed" + e.getMessage());
        }
    }

    public PowerReportInterceptor(ApiDispatcher apiProvider) {
        this.apiProvider = apiProvider;
    }

    @Override
    public ApiResponse<?> intercept(Interceptor.Chain chain) throws ApiException {
        InterceptorChain interceptorChain = (InterceptorChain) chain;
        ApiRequest request = interceptorChain.getRequest();
        // attachApiCall resolves the call through the dispatcher; InterceptorChain.proceed and
        // PermissionInterceptor later read it back with getApiCall.
        ApiCall defaultCall = request.attachApiCall(apiProvider);
        String apiStartLogContent = MsiLogger.getApiStartLogContent(request);
        if (!TextUtils.isEmpty(apiStartLogContent)) {
            request.setApiStartLogContent(apiStartLogContent);
        }
        if (reporter != null) {
            new HashMap<>().put("scope", request.getScope());
            try {
                request.getName();
                // Reporter failures are only logged, so reporting can never block the API call.
                reporter.dispatch();
            } catch (Throwable e) {
                MsiLogger.log("power dimension report failed" + e.getMessage());
            }
        }
        // No ApiCall means the API is not known to the dispatcher, so the request gets NOT_FUND
        // with client error 57996 through the callback, and the response is returned without
        // proceeding.
        if (defaultCall == null) {
            ApiResponse negativeResponse = ApiResponse.negativeResponse(request, ApiResponse.NOT_FUND,
                    " not implement ", null, ApiResponse.InvokeType.callbackValue, ApiError.clientError(57996));
            ApiResponse.notifyNegativeResult(request.callback(), negativeResponse);
            return negativeResponse;
        }

        return interceptorChain.proceed(request);
    }

    @Override
    public int priority() {
        return 20;
    }
}
