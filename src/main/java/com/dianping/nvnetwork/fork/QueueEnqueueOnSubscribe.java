/*
 * Implements Observable.OnSubscribe in one of two ways. For type 0, the request is offered to
 * requestQueue, stamped with its wait start time, and its subscriber is stored by reqId for the
 * response action to find; processNextRequest then runs. Any other type hands the buffer list and
 * subscriber to TunnelConnection.enqueueBuffers.
 */
package com.dianping.nvnetwork.fork;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.tunnel2.TunnelConnection;
import com.meituan.android.common.kitefly.KiteUtils;

import java.util.LinkedList;

import rx.Observable;
import rx.Subscriber;

public final class QueueEnqueueOnSubscribe implements Observable.OnSubscribe {
    public final int type;
    public final Object target;
    public final Object argument;

    public QueueEnqueueOnSubscribe(Object target, Object argument, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void call(Object subscriber) {
        switch (this.type) {
            case 0: {
                RxForkHttpService service = (RxForkHttpService) target;
                Request request = (Request) argument;
                Subscriber requestSubscriber = (Subscriber) subscriber;
                service.requestQueue.offer(request);
                request._internalSetWaitStartTime(System.currentTimeMillis());
                service.subscribers.put(request.reqId(), requestSubscriber);
                KiteUtils.logWarning("RxForkHttpService", "request: "
                        + request.reqId() + " 进入队列（" + service.requestQueue.size() + "个）, " +
                        "请求优先级:" + request.getPriority() + ", url:" + request.url());
                // Called after the subscriber is stored, so a request that processNextRequest
                // starts already has a subscriber recorded.
                service.processNextRequest();
                return;
            }
            default: {
                TunnelConnection.enqueueBuffers((TunnelConnection) target, (LinkedList) argument, (Subscriber) subscriber);
                return;
            }
        }

    }
}
