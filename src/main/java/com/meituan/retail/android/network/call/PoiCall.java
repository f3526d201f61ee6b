package com.meituan.retail.android.network.call;

import com.meituan.retail.c.android.network.ApiCallback;

import rx.Observable;

/**
 * A store request as the older store map holds it: enqueue binds its callback, execute starts it,
 * cancel drops its answer.
 */
public class PoiCall<T> extends ApiCall<T> {

    public PoiCall(Observable<T> request) {
        super(request);
    }

    public PoiCall<T> enqueue(ApiCallback<?, ?> callback) {
        bindCallback(callback);
        return this;
    }
}
