package com.dianping.nvnetwork;

import rx.Observable;

/**
 * Observes or rewrites a request of the NV network service on its way out, and its response on
 * the way back, by calling chain.proceed with the (possibly new) request.
 */
public interface RxInterceptor {
    Observable<Response> intercept(Chain chain);

    interface Chain {
        Request request();

        Observable<Response> proceed(Request request);
    }
}
