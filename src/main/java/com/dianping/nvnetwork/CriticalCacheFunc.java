/*
 * Rx step applied to a network response. It records the response and its elapsed time on the
 * owner, then may replace a failed CRITICAL response with a cache lookup filtered through
 * PreferSuccessFunc.
 */
package com.dianping.nvnetwork;

import com.dianping.nvnetwork.cache.CacheType;

import rx.Observable;
import rx.functions.Func1;

public final class CriticalCacheFunc implements Func1 {
    public final RequestOnSubscribe owner;
    public final Request request;

    public CriticalCacheFunc(RequestOnSubscribe owner, Request request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final Object call(Object o) {
        RequestOnSubscribe owner = this.owner;
        Request request = this.request;
        Response response = (Response) o;
        owner.lastResponse = response;
        // Time spent waiting is taken out of the interval. For example, a start of 1000, a current
        // time of 1500 and a wait from 1100 to 1300 give an interval of 300; a negative wait
        // counts as zero.
        long waitTime = request.getWaitEndTime() - request.getWaitStartTime();
        response.setTimeInterval(owner.timeInterval = System.currentTimeMillis() - owner.startTime - (waitTime <= 0L ? 0L : waitTime));
        // A failed CRITICAL request falls back to the cache, keeping the network response if the cache fails too
        return !response.isSuccess() && request.defaultCacheType() == CacheType.CRITICAL
                ? owner.cacheManager.exec(request).map(new PreferSuccessFunc(response))
                : Observable.just(response);
    }
}
