/*
 * Forwards an executeMLModel outcome to its ApiContext: onFail goes through fail, whose debug
 * check throws below 500, and onSuccess casts the result to ExecuteMLModelResponse.
 */
package com.meituan.msi.blue.base;

import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.ApiContext;

public final class ExecuteMLModelCallback implements ApiCallback {
    private final ApiContext apiContext;

    public ExecuteMLModelCallback(ApiContext apiContext) {
        this.apiContext = apiContext;
    }

    @Override
    public final void onFail(int errorCode, String errorDesc) {
        apiContext.fail(errorCode, errorDesc);
    }

    @Override
    public final void onSuccess(Object result) {
        ExecuteMLModelResponse response = (ExecuteMLModelResponse) result;
        apiContext.succeed(response);
    }
}
