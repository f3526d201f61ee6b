package com.meituan.msi.addapter.share;

import com.meituan.msi.api.ApiCallback;

/**
 * Ends a password share: its success answers the password response instead of the channel's result.
 */
public final class ResponseCallback implements ApiCallback {
    public final ApiCallback callback;
    public final MTShareResponse response;

    public ResponseCallback(ApiCallback callback, MTShareResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void onSuccess(Object result) {
        callback.onSuccess(response);
    }

    @Override
    public void onFail(int code, String message) {
        callback.onFail(code, message);
    }
}
