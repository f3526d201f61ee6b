/*
 * Delivers one response to the subscriber stored under the request's reqId and then completes it,
 * so the stream emits a single item.
 */
package com.dianping.nvnetwork.fork;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import rx.Subscriber;
import rx.functions.Action1;

public final class RequestResponseAction implements Action1 {
    public final RxForkHttpService scheduler;
    public final Request request;

    public RequestResponseAction(RxForkHttpService scheduler, Request request) {
        this.scheduler = scheduler;
        this.request = request;
    }

    @Override
    public void call(Object response) {
        String reqId = this.request.reqId();
        Subscriber subscriber = (Subscriber) this.scheduler.subscribers.get(reqId);
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.onNext((Response) response);
            subscriber.onCompleted();
        }
        // Removed even when the subscriber was missing or already unsubscribed, so the entry is
        // dropped once this response arrives.
        this.scheduler.subscribers.remove(reqId);
    }
}
