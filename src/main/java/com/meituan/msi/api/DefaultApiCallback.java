package com.meituan.msi.api;

import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.ApiResultCallback;

/**
 * The callback an adapter hands its host implementation: success and failure go straight back to
 * the call's context (a failure as a client error with the host's code).
 */
public final class DefaultApiCallback<T> implements ApiCallback<T> {
    private final ApiContext apiContext;
    private final ApiResultCallback resultCallback;

    public DefaultApiCallback(ApiContext apiContext) {
        this.apiContext = apiContext;
        this.resultCallback = null;
    }

    public DefaultApiCallback(ApiResultCallback resultCallback) {
        this.apiContext = null;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onSuccess(T data) {
        if (apiContext != null) {
            apiContext.succeed(data);
        } else {
            resultCallback.onSuccess(data);
        }
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        ApiError error = ApiError.clientError(errorCode);
        if (apiContext != null) {
            apiContext.reportError(500, errorMsg, error);
        } else {
            resultCallback.onError(500, errorMsg, error);
        }
    }
}
