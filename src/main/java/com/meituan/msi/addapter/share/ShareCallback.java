package com.meituan.msi.addapter.share;

import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.context.IMsiContext;

public final class ShareCallback implements ApiCallback {
    private final IMsiContext context;

    public ShareCallback(IMsiContext context) {
        this.context = context;
    }

    @Override
    public final void onSuccess(Object obj) {
        // Only an MTShareResponse is forwarded; any other result succeeds with a null payload.
        if (obj instanceof MTShareResponse) {
            context.onSuccess(obj);
        } else {
            context.onSuccess(null);
        }
    }

    @Override
    public final void onFail(int i, String str) {
        context.onError(i, str);
    }
}
