/*
 * Error callback for one forked request: casts the throwable and passes it to the fork service's
 * onRequestError under that request's reqId.
 */
package com.dianping.nvnetwork.fork;

import com.dianping.nvnetwork.Request;

import rx.functions.Action1;

public final class RequestErrorAction implements Action1 {
    public final RxForkHttpService scheduler;
    public final Request request;

    public RequestErrorAction(RxForkHttpService scheduler, Request request) {
        this.scheduler = scheduler;
        this.request = request;
    }

    @Override
    public void call(Object throwable) {
        this.scheduler.onRequestError(this.request.reqId(), (Throwable) throwable);
    }
}
