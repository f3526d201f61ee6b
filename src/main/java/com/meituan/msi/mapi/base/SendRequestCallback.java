/*
 * Adapts an ApiCallback to an ApiContext: a successful SendRequestResponse goes to
 * context.succeed, and a failure's code and message go to context.fail unchanged.
 */
package com.meituan.msi.mapi.base;

import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.ApiContext;

public final class SendRequestCallback implements ApiCallback<SendRequestResponse> {

    private final ApiContext context;

    public SendRequestCallback(ApiContext context) {
        this.context = context;
    }

    @Override
    public final void onSuccess(SendRequestResponse data) {
        context.succeed(data);
    }

    @Override
    public final void onFail(int code, String msg) {
        context.fail(code, msg);
    }

}
