/*
 * Rx mapping for network responses. It records each response as the owner's last one and stamps it
 * with the elapsed time, which is also kept on the owner.
 */
package com.dianping.nvnetwork;

import rx.functions.Func1;

public final class ResponseTimingFunc implements Func1 {
    public final RequestOnSubscribe owner;
    public final Request request;

    public ResponseTimingFunc(RequestOnSubscribe owner, Request request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final Object call(Object o) {
        RequestOnSubscribe owner = this.owner;
        Request request = this.request;
        Response response = (Response) o;
        owner.lastResponse = response;
        // Elapsed time without the time the request spent waiting
        long waitTime = request.getWaitEndTime() - request.getWaitStartTime();
        // For example, a start of 1000, a current time of 1500 and a wait from 1100 to 1300 give
        // 1500 - 1000 - 200 = 300; a negative wait counts as zero.
        response.setTimeInterval(owner.timeInterval = System.currentTimeMillis() - owner.startTime - (waitTime <= 0L ? 0L : waitTime));
        return response;
    }
}
