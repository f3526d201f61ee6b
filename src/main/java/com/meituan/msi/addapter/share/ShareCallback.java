/*
 * Adapts share results to the MSI context. Success forwards the data only when it is an
 * MTShareResponse and otherwise sends null; failures pass the code and message straight through.
 */
package com.meituan.msi.addapter.share;

import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.context.IMsiContext;

public final class ShareCallback implements ApiCallback {
    private final IMsiContext context;

    public ShareCallback(IMsiContext context) {
        this.context = context;
    }

    @Override
    public final void onSuccess(Object data) {
        if (data instanceof MTShareResponse) {
            context.onSuccess(data);
        } else {
            context.onSuccess(null);
        }
    }

    @Override
    public final void onFail(int errorCode, String errorMsg) {
        context.onError(errorCode, errorMsg);
    }
}
