package com.meituan.retail.android.network.callback;

/** What handles a request's answer for a view, tagged for its log; a view without one gives null. */
public interface ResponseHandler<E> {
}
