package com.meituan.retail.c.android.subscriber;

import android.content.Context;

import com.meituan.retail.c.android.network.ApiCallback;

/**
 * An ApiCallback that a page subscribes to its request: the answer's data goes to onSuccess, a
 * failed answer or request to onFailure.
 */
public abstract class RequestSubscriber<T, E> extends ApiCallback<T, E> {

    protected final Context context;

    public RequestSubscriber(Context context) {
        this.context = context;
    }
}
