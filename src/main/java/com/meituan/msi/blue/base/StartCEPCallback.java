/*
 * Completes a startCEPSubscriber call: onFail routes through ApiContext.fail, which throws in
 * debug for codes below 500, and onSuccess requires an EmptyResponse before calling succeed.
 */
package com.meituan.msi.blue.base;

import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.EmptyResponse;

public final class StartCEPCallback implements ApiCallback {
    private final ApiContext apiContext;

    public StartCEPCallback(ApiContext apiContext) {
        this.apiContext = apiContext;
    }

    @Override
    public final void onFail(int errorCode, String errorDesc) {
        apiContext.fail(errorCode, errorDesc);
    }

    @Override
    public final void onSuccess(Object result) {
        EmptyResponse response = (EmptyResponse) result;
        apiContext.succeed(response);
    }


}
