package com.meituan.retail.c.android.trade.function;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.trade.api.Message2;
import com.meituan.retail.client.android.utils.RequestExecutor;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Runs a trade request on a page's executor: its data goes to the callback on the main thread, a
 * failure as a Message2 with the answer's code and message.
 */
public final class RequestCenter {
    private RequestCenter() {
    }

    public interface Callback<T> {
        void onSuccess(@Nullable T data);

        void onFailure(@NonNull Message2 message);
    }

    public static <T> void execute(Observable<BaseResponse<T, ResponseError>> request, final Callback<T> callback, RequestExecutor executor) {
        executor.add(request.observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<T, ResponseError>() {
            @Override
            public void onSuccess(@Nullable T data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(@NonNull ApiResponse<ResponseError> response) {
                callback.onFailure(new Message2(response.status, response.getErrorMessage()));
            }
        }));
    }
}
