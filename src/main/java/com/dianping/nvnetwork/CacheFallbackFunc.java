/*
 * Rx step that looks at a first response and decides whether to send the request over the network
 * again or emit that response unchanged. The network path runs owner.forkManager and times the
 * result with ResponseTimingFunc, which also records the new response on the owner.
 */
package com.dianping.nvnetwork;

import com.dianping.nvnetwork.cache.CacheType;

import rx.Observable;
import rx.functions.Func1;

public final class CacheFallbackFunc implements Func1 {
    public final RequestOnSubscribe owner;
    public final Request request;

    public CacheFallbackFunc(RequestOnSubscribe owner, Request request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final Object call(Object o) {
        RequestOnSubscribe owner = this.owner;
        Request request = this.request;
        Response response = (Response) o;
        Observable observable;
        // A failed response goes to the network unless it is a non-cached failure of a SERVICE-cached request
        if (!response.isSuccess() && (CacheType.SERVICE != request.defaultCacheType() || response.isCache())) {
            observable = owner.forkManager.exec(request).map(new ResponseTimingFunc(owner, request));
        } else {
            // Only this pass-through path records the response here. For example, a successful
            // response, or a non-cached failure of a SERVICE request, is kept as it is.
            owner.lastResponse = response;
            observable = Observable.just(response);
        }
        return observable;
    }
}
