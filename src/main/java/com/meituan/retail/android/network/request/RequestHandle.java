package com.meituan.retail.android.network.request;

import com.meituan.retail.android.network.task.NetworkTask;
import com.meituan.retail.c.android.network.callback.ResponseCallback;

import rx.Observable;

/**
 * A retail API request as the older pages hold it: started with start(), else like a NetworkTask.
 */
public class RequestHandle<T> extends NetworkTask<T> {

    public RequestHandle(Observable<T> request) {
        super(request);
    }

    @Override
    public RequestHandle<T> setCallback(ResponseCallback callback) {
        super.setCallback(callback);
        return this;
    }

    /** The same as setCallback, under the name the store pages use. */
    public RequestHandle<T> withCallback(ResponseCallback callback) {
        return setCallback(callback);
    }

    public void start() {
        execute();
    }
}
