/*
 * Bridges ApiCallback to an ApiContext for loadBlueRealtimeSurveyInfo: an EmptyResponse is passed
 * to succeed, and a failure code and message are passed to fail unchanged.
 */
package com.meituan.msi.ptcem.base;

import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.EmptyResponse;

public final class LoadBlueRealtimeSurveyInfoCallback implements ApiCallback<EmptyResponse> {
    private final ApiContext apiContext;

    public LoadBlueRealtimeSurveyInfoCallback(ApiContext apiContext) {
        this.apiContext = apiContext;
    }

    @Override
    public final void onSuccess(EmptyResponse data) {
        apiContext.succeed(data);
    }

    @Override
    public final void onFail(int code, String msg) {
        apiContext.fail(code, msg);
    }
}
