package com.meituan.retail.c.android.network;

/**
 * A retail API answer's subscriber: the answer's data goes to onSuccess, a failure to onFailure.
 */
public abstract class ApiSubscriber<T, E> extends ApiCallback<T, E> {
}
