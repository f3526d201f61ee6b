/*
 * Inspects each response emitted for a request and, depending on the cache policy, may post a
 * message to the owner's handler. A failure that came from cache goes to the owner's cache
 * listener. For a network response, the action checks the owner's stored response. If that
 * response succeeded and caching isn't DISABLED, a qualifying result is posted as message 0 with a
 * CacheEntry. If it failed under FORCE caching, message 1 carries the cache request.
 */
package com.dianping.nvnetwork;

import android.os.Handler;

import com.dianping.nvnetwork.cache.CacheType;

import java.util.Objects;

import rx.functions.Action1;

public final class CacheResponseAction implements Action1 {

    public final RequestOnSubscribe owner;
    public final Request request;

    @Override
    public final void call(Object obj) {
        RequestOnSubscribe onSubscribe = this.owner;
        Request currentRequest = this.request;
        Response response = (Response) obj;
        if (response.isCache()) {
            if (response.isSuccess()) {
                Objects.toString(currentRequest.defaultCacheType());
                currentRequest.url();
            } else {
                onSubscribe.cacheListener.onCacheFailed(onSubscribe.cacheRequest);
            }
        } else if (onSubscribe.response == null) {
            // no network response recorded yet
        } else if (onSubscribe.response.isSuccess()) {
            if (onSubscribe.cacheRequest.defaultCacheType() != CacheType.DISABLED) {
                // The status is bucketed by integer division, so 204 / 100 = 2 qualifies and 304 /
                // 100 = 3 doesn't. The method and status come from the owner's cache request and
                // stored response, while the success flag and result come from the incoming one.
                if (response.isSuccess() && response.result() != null && onSubscribe.cacheRequest.method().equals("GET") && onSubscribe.response.statusCode() / 100 == 2) {
                    Handler handler = onSubscribe.handler;
                    handler.sendMessage(handler.obtainMessage(0, new RequestOnSubscribe.CacheEntry(onSubscribe.cacheRequest, onSubscribe.response)));
                }
            }
        } else if (onSubscribe.cacheRequest.defaultCacheType() == CacheType.FORCE) {
            Handler handler = onSubscribe.handler;
            handler.sendMessage(handler.obtainMessage(1, onSubscribe.cacheRequest));
        }
    }

    public CacheResponseAction(RequestOnSubscribe requestOnSubscribe, Request request) {
        this.owner = requestOnSubscribe;
        this.request = request;
    }
}
