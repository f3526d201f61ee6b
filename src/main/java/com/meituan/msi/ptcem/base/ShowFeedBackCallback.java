/*
 * Bridges ApiCallback to an ApiContext for showFeedBack: a feedback response is passed to succeed,
 * and a failure code and message are passed to fail unchanged.
 */
package com.meituan.msi.ptcem.base;

import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.ApiContext;

public final class ShowFeedBackCallback implements ApiCallback<ShowFeedBackResponse> {
    private final ApiContext apiContext;

    public ShowFeedBackCallback(ApiContext apiContext) {
        this.apiContext = apiContext;
    }

    @Override
    public final void onSuccess(ShowFeedBackResponse data) {
        apiContext.succeed(data);
    }

    @Override
    public final void onFail(int code, String msg) {
        apiContext.fail(code, msg);
    }
}
