package com.meituan.retail.core.android.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.base.ResponseError;

import rx.Subscriber;

/**
 * Receives one retail API answer (an ApiResponse or a BaseResponse): a successful answer's data
 * goes to onSuccess; an answer that is not a success (with its code and error body) or a failed
 * request goes to onFailure. A BaseResponse is a success when its code is 0.
 */
public abstract class NetworkCallback2<T> extends Subscriber<Object> {

    public abstract void onSuccess(@Nullable T result);

    public abstract void onFailure(@NonNull ApiError error);

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(Object response) {
        if (response instanceof ApiResponse) {
            ApiResponse<?, ?> answer = (ApiResponse<?, ?>) response;
            if (answer.success) {
                onSuccess((T) answer.data);
            } else {
                onFailure(failure(answer.error, answer.code));
            }
        } else if (response instanceof BaseResponse) {
            BaseResponse<?, ?> answer = (BaseResponse<?, ?>) response;
            if (answer.code == 0) {
                onSuccess((T) answer.data);
            } else {
                onFailure(failure(answer.error, answer.code));
            }
        } else if (response == null) {
            onFailure(new ApiError());
        } else {
            // an answer without the envelope is the data itself
            onSuccess((T) response);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        onFailure(new ApiError(throwable));
    }

    @Override
    public void onCompleted() {
    }

    private static ApiError<ResponseError> failure(Object body, int code) {
        return new ApiError<>(body instanceof ResponseError ? (ResponseError) body : null, code);
    }
}
