package com.meituan.retail.android.network.task;

import com.meituan.retail.c.android.model.base.ApiResponse;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.network.NetworkError;
import com.meituan.retail.c.android.network.callback.ResponseCallback;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * One retail API request that a page starts and may cancel: on the main thread its callback gets
 * the answer's data (an ApiResponse marked success, a BaseResponse of code 0), or an error for any
 * other answer and for a request that failed (code -1).
 */
public class NetworkTask<T> {
    private final Observable<T> request;
    private ResponseCallback callback;
    private Subscription subscription;

    public NetworkTask(Observable<T> request) {
        this.request = request;
    }

    public NetworkTask<T> setCallback(ResponseCallback callback) {
        this.callback = callback;
        return this;
    }

    public void execute() {
        subscription = request.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<T>() {
            @Override
            public void onNext(T answer) {
                if (callback == null) {
                    return;
                }
                if (answer instanceof ApiResponse) {
                    ApiResponse<?, ?> response = (ApiResponse<?, ?>) answer;
                    if (response.success) {
                        callback.onResponse(response.data);
                    } else {
                        callback.onError(new NetworkError(response.code, null));
                    }
                } else if (answer instanceof BaseResponse) {
                    BaseResponse<?, ?> response = (BaseResponse<?, ?>) answer;
                    if (response.code == 0) {
                        callback.onResponse(response.data);
                    } else {
                        callback.onError(new NetworkError(response.code, null));
                    }
                } else {
                    callback.onResponse(answer);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (callback != null) {
                    callback.onError(new NetworkError(-1, throwable.getMessage()));
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /** Drops the answer of a request still running; its callback hears nothing more. */
    public void cancel() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
