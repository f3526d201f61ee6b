/*
 * Implements HttpService by handing each exec call to a new TunnelRequestState. That state gets
 * the request plus both services: the Rx default service and the delegate.
 */
package com.dianping.nvnetwork.failover;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.http.HttpService;
import com.dianping.nvnetwork.http.impl.RxDefaultHttpService;

import rx.Observable;

public final class FailoverHttpService implements HttpService {
    public RxDefaultHttpService httpService;
    public HttpService delegate;

    public FailoverHttpService(RxDefaultHttpService httpService, HttpService delegate) {
        this.httpService = httpService;
        this.delegate = delegate;
    }

    @Override
    public Observable<Response> exec(Request request) {
        // Nothing runs until subscription. Each subscriber to this Observable re-enters the same
        // TunnelRequestState instance.
        return Observable.create(new TunnelRequestState(request, httpService, delegate));
    }

}
