package com.meituan.retail.c.android.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.model.base.BaseResponse;

import rx.Subscriber;

/**
 * Receives one retail API answer: the data of an answer that succeeded (a BaseResponse of code
 * 0, an ApiResponse marked success) goes to onSuccess; any other answer, or a failed request,
 * goes to onFailure.
 */
public abstract class ApiCallback<T, E> extends Subscriber<Object> {

    public abstract void onSuccess(@Nullable T data);

    /** A failed answer or request; callbacks that name it onFailed get it there. */
    public void onFailure(@NonNull ApiResponse<E> response) {
        onFailed(response);
    }

    public void onFailed(@NonNull ApiResponse<E> response) {
        onFailure(new NetworkError<>(response.status, response.message, response.error));
    }

    /** A failed answer or request; callbacks that name it by NetworkError get it here last. */
    public void onFailure(@NonNull NetworkError<E> error) {
    }

    /** A failed answer or request; callbacks that name it by ResponseError get it here first. */
    public void onFailure(@NonNull ResponseError<E> error) {
        onFailure((ApiFailure<E>) error);
    }

    /** A failed answer or request; callbacks that name it by ApiFailure get it here next. */
    public void onFailure(@NonNull ApiFailure<E> failure) {
        onFailure((ApiResponse<E>) failure);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(Object answer) {
        ResponseError<E> failure = new ResponseError<>();
        if (answer instanceof BaseResponse) {
            BaseResponse<?, ?> response = (BaseResponse<?, ?>) answer;
            if (response.code == 0) {
                onSuccess((T) response.data);
                return;
            }
            failure.status = response.code;
            failure.error = (E) response.error;
        } else if (answer instanceof com.meituan.retail.c.android.model.base.ApiResponse) {
            com.meituan.retail.c.android.model.base.ApiResponse<?, ?> response =
                    (com.meituan.retail.c.android.model.base.ApiResponse<?, ?>) answer;
            if (response.success) {
                onSuccess((T) response.data);
                return;
            }
            failure.status = response.code;
            failure.error = (E) response.error;
        } else {
            failure.status = -1;
            failure.message = "empty answer";
        }
        onFailure(failure);
    }

    @Override
    public void onError(Throwable throwable) {
        ResponseError<E> failure = new ResponseError<>();
        failure.status = -1;
        failure.message = throwable.getMessage();
        onFailure(failure);
    }

    @Override
    public void onCompleted() {
    }
}
