package com.meituan.retail.android.network.call;

import android.support.annotation.Nullable;

import com.meituan.retail.c.android.network.ApiCallback;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * A retail API request that a page holds, starts and may cancel. On the main thread its answer
 * goes to the bound ApiCallback (the answer's data, or a failure) and, whole, to the response
 * callback; a request that failed goes to the callback's and the error callback's error side.
 */
public class ApiCall<T> {

    /** Hears the whole answer; success is false when the request failed and no answer came. */
    public interface ResponseCallback<T> {
        void onResponse(@Nullable T response, boolean success);
    }

    public interface ErrorCallback {
        void onError(Throwable error);
    }

    private final Observable<T> request;
    private ApiCallback<?, ?> callback;
    private ResponseCallback<T> responseCallback;
    private ErrorCallback errorCallback;
    private Subscription subscription;

    public ApiCall(Observable<T> request) {
        this.request = request;
    }

    public ApiCall<T> bindCallback(ApiCallback<?, ?> callback) {
        this.callback = callback;
        return this;
    }

    public ApiCall<T> setCallback(ApiCallback<?, ?> callback) {
        return bindCallback(callback);
    }

    public ApiCall<T> withCallback(ApiCallback<?, ?> callback) {
        return bindCallback(callback);
    }

    public ApiCall<T> setResponseCallback(ResponseCallback<T> responseCallback) {
        this.responseCallback = responseCallback;
        return this;
    }

    public ApiCall<T> setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
        return this;
    }

    public void start() {
        subscription = request.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<T>() {
            @Override
            public void onNext(T answer) {
                if (responseCallback != null) {
                    responseCallback.onResponse(answer, true);
                }
                if (callback != null) {
                    callback.onNext(answer);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (responseCallback != null) {
                    responseCallback.onResponse(null, false);
                }
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    public void execute() {
        start();
    }

    /** Drops the answer of a request still running; no callback hears anything more. */
    public void cancel() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
