/*
 * Completion callback for one forked request. It logs the request and queue size, then releases
 * that request's permit by reqId. When concurrency control is on, it lets processNextRequest start
 * a waiting request.
 */
package com.dianping.nvnetwork.fork;

import com.dianping.nvnetwork.Request;
import com.meituan.android.common.kitefly.KiteUtils;

import rx.functions.Action0;

public final class RequestCompleteAction implements Action0 {
    public final RxForkHttpService scheduler;
    public final Request request;

    public RequestCompleteAction(RxForkHttpService scheduler, Request request) {
        this.scheduler = scheduler;
        this.request = request;
    }

    @Override
    public void call() {
        KiteUtils.logWarning("RxForkHttpService",
                "请求完成，req: "
                        + this.request.reqId() + ", priority:" + this.request.getPriority()
                        + ", queueWaitCount:"
                        + this.scheduler.requestQueue.size());
        this.scheduler.releasePermit(this.request.reqId());
        // With concurrency control off, no next request is pulled here, but the permit above is
        // still released.
        if (this.scheduler.concurrencyControlEnabled.get()) {
            this.scheduler.processNextRequest();
        }

    }
}
