package com.meituan.retail.c.android.network;

import android.support.annotation.NonNull;

/**
 * Receives one retail API answer as the trade pages take it: the data of an answer that succeeded
 * goes to onSuccess; a failed answer or request goes to onError as an ApiError with the answer's
 * code, message and error body.
 */
public abstract class ResponseCallback<T, E> extends ApiCallback<T, E> {

    @Override
    public void onFailure(@NonNull ApiResponse<E> response) {
        ApiError<E> error = new ApiError<>(response.status, response.getErrorMessage());
        error.data = response.error;
        onError(error);
    }

    /** The failure as ApiError; callbacks that name it onFailure get it there. */
    public void onError(@NonNull ApiError<E> error) {
        onFailure(error);
    }

    public void onFailure(@NonNull ApiError<E> error) {
    }
}
