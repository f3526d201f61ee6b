/*
 * Adapts a preload provider's outcome to the MSI context. The response passes through unchanged,
 * and a failure becomes an error that carries the provider's message.
 */
package com.meituan.msi.api.preload;

import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.MsiContext;

public final class PreloadBizCallback implements PreloadBizApi.ProviderCallback {

    private final MsiContext context;

    PreloadBizCallback(MsiContext context) {
        this.context = context;
    }


    @Override
    public void onSuccess(PreloadBizResp resp) {
        context.onSuccess(resp);
    }

    @Override
    public void onFail(String message, int errorCode) {
        ApiError error;
        // Code 1 maps to system error 10002, and any other code is wrapped together with 20001.
        if (errorCode == 1) {
            error = ApiError.systemError(10002);
        } else {
            error = new ApiError(errorCode, 20001);
        }
        context.onError(message, error);
    }
}
