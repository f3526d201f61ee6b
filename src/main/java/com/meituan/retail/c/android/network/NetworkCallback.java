package com.meituan.retail.c.android.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.model.base.BaseResponse;

import rx.Subscriber;

/**
 * Receives one retail API answer: the data of an answer of code 0 (a BaseResponse, an ApiResponse
 * marked success) goes to onSuccess; any other answer, or a failed request (code -1), goes to
 * onFailure as a NetworkResponse, which by default ends in onFinish.
 */
public abstract class NetworkCallback<T, E> extends Subscriber<Object> {

    public void onSuccess(@Nullable T data) {
    }

    public void onFailure(@NonNull NetworkResponse<E> response) {
        onFinish(response);
    }

    /** The last word on an answer that failed; pages clear their waiting views here. */
    public void onFinish(@NonNull NetworkResponse<E> response) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(Object answer) {
        if (answer instanceof BaseResponse) {
            BaseResponse<?, ?> response = (BaseResponse<?, ?>) answer;
            if (response.code == 0) {
                onSuccess((T) response.data);
            } else {
                onFailure(new NetworkResponse<>(response.code, null, (E) response.error));
            }
        } else if (answer instanceof com.meituan.retail.c.android.model.base.ApiResponse) {
            com.meituan.retail.c.android.model.base.ApiResponse<?, ?> response =
                    (com.meituan.retail.c.android.model.base.ApiResponse<?, ?>) answer;
            if (response.success) {
                onSuccess((T) response.data);
            } else {
                onFailure(new NetworkResponse<>(response.code, null, (E) response.error));
            }
        } else {
            onFailure(new NetworkResponse<>(-1, "empty answer", null));
        }
    }

    @Override
    public void onError(Throwable throwable) {
        onFailure(new NetworkResponse<>(-1, throwable.getMessage(), null));
    }

    @Override
    public void onCompleted() {
    }
}
