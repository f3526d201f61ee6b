package com.meituan.retail.c.android.network.callback;

import android.support.annotation.NonNull;

import com.meituan.retail.c.android.network.ApiError;
import com.meituan.retail.c.android.network.ApiResponse;

/**
 * A retail API answer's callback under the package the add-on pages name it in. A failed answer or
 * request also goes to onFailure as an ApiError with the answer's code, message and error body.
 */
public abstract class ApiCallback<T, E> extends com.meituan.retail.c.android.network.ApiCallback<T, E> {

    @Override
    public void onFailure(@NonNull ApiResponse<E> response) {
        super.onFailure(response);
        ApiError<E> error = new ApiError<>(response.status, response.getErrorMessage());
        error.data = response.error;
        onFailure(error);
    }

    public void onFailure(@NonNull ApiError<E> error) {
    }
}
