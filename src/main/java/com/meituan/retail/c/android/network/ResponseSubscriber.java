package com.meituan.retail.c.android.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.utils.LogUtils;

import java.io.IOException;

/**
 * Receives one retail API answer: the data of an answer that succeeded goes to onResponse; a
 * failed answer, as an IOException with its message, or a failed request goes to onError.
 */
public abstract class ResponseSubscriber<T> extends ApiCallback<T, Object> {

    public abstract void onResponse(@Nullable T data);

    @Override
    public void onSuccess(@Nullable T data) {
        onResponse(data);
    }

    @Override
    public void onFailure(@NonNull ApiResponse<Object> response) {
        onError(new IOException("answer " + response.status + ": " + response.getMessage()));
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.i("ResponseSubscriber", "request failed: " + e);
    }
}
