/*
 * Relays the result of the fspRecord call to the stored ApiContext: a success response goes to
 * succeed, and a failure code and message go to fail.
 */
package com.meituan.msi.metrics.base;

import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.EmptyResponse;

final class FspRecordCallback implements ApiCallback<EmptyResponse> {

    private final ApiContext apiContext;

    FspRecordCallback(ApiContext apiContext) {
        this.apiContext = apiContext;
    }

    @Override
    public final void onSuccess(EmptyResponse response) {
        apiContext.succeed(response);
    }

    @Override
    public final void onFail(int code, String msg) {
        apiContext.fail(code, msg);
    }
}
