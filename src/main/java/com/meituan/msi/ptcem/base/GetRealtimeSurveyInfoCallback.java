/*
 * Bridges ApiCallback to an ApiContext: a survey-info response is passed to succeed, and a failure
 * code and message are passed to fail unchanged, so an implementation reports its result only
 * through this callback.
 */
package com.meituan.msi.ptcem.base;

import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.ApiContext;

public final class GetRealtimeSurveyInfoCallback implements ApiCallback<GetRealtimeSurveyInfoResponse> {
    private final ApiContext apiContext;

    public GetRealtimeSurveyInfoCallback(ApiContext apiContext) {
        this.apiContext = apiContext;
    }

    @Override
    public final void onSuccess(GetRealtimeSurveyInfoResponse data) {
        apiContext.succeed(data);
    }

    @Override
    public final void onFail(int code, String msg) {
        apiContext.fail(code, msg);
    }
}
