/*
 * Forwards an API's success or failure to the IMsiContext when one is set, and otherwise to the
 * ApiContext responder.
 */
package com.meituan.msi.api;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.context.IMsiContext;

/**
 * 返回Response给前端
 * <p>
 * note: 禁用New API Callback的外部使用
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ResponseCallback<T> implements ApiCallback<T> {
    public ApiContext responder;
    /**
     * When false, onSuccess sends null instead of the data; the error constructor sets it to
     * false.
     */
    public boolean keepData = true;//控制是否返回数据
    public IError error;
    public IMsiContext context;

    public ResponseCallback(@NonNull ApiContext responder) {
        this.responder = responder;
    }

    public ResponseCallback(@NonNull ApiContext responder, boolean keepData) {
        this.responder = responder;
        this.keepData = keepData;
    }

    public ResponseCallback(@NonNull ApiContext responder, @NonNull IError error) {
        this.responder = responder;
        this.error = error;
        this.keepData = false;
    }

    @Override
    public final void onFail(int errorCode, String errorMsg) {
        // The stored error, possibly null, goes with every failure report, whichever target
        // receives it.
        if (context != null) {
            context.onError(errorCode, errorMsg, error);
        } else {
            responder.reportError(errorCode, errorMsg, error);
        }
    }

    @Override
    public final void onSuccess(T data) {
        if (!keepData) {
            data = null;
        }
        if (context != null) {
            context.onSuccess(data);
        } else {
            responder.succeed(data);
        }
    }
}
