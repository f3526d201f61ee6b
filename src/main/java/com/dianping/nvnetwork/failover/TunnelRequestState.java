/*
 * Races one request's tunnel attempt against a timer and, when the tunnel gives no success, sends
 * the request over HTTP. Everything starts in call, when the Observable built on this state is
 * subscribed. The callback, timer, status and start-time fields are shared between the subscribing
 * thread, the tunnel and HTTP callbacks and the timer's handler, so they are volatile. The done
 * flag is the single gate for telling the caller: the first of tunnel success, HTTP result or HTTP
 * error to win compareAndSet delivers, and later arrivals are dropped.
 */
package com.dianping.nvnetwork.failover;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.http.HttpService;
import com.dianping.nvnetwork.http.impl.RxDefaultHttpService;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * One request sent through the failover service: first over the long-link tunnel (the
 * delegate), with a timer of the request's timeout; a tunnel failure sends it again over HTTP.
 * When the timer fires first, the caller gets the tunnel-timeout response (-172). The caller is
 * told exactly once.
 */
public final class TunnelRequestState implements Observable.OnSubscribe<Response> {
    /**
     * Used when the request carries no positive timeout.
     */
    public static final int DEFAULT_TIMEOUT_MS = 15000;

    public final Request request;
    public final RxDefaultHttpService httpService;
    public final HttpService delegate;
    public final AtomicBoolean done = new AtomicBoolean();

    public volatile Subscriber<? super Response> callback;
    public volatile Subscription timer;
    /** What a failed tunnel attempt turns into; a failure response sends the request over HTTP. */
    public volatile Response fallback;
    public volatile Response response;
    public volatile boolean timedOut;
    public volatile long cellularStartTime;
    public volatile long httpStartTime;
    public volatile long tcpStartTime;
    public volatile int cellularStatus;
    public volatile int httpStatus;
    public volatile int tcpStatus;

    public TunnelRequestState(Request request, RxDefaultHttpService httpService, HttpService delegate) {
        this.request = request;
        this.httpService = httpService;
        this.delegate = delegate;
    }

    @Override
    public void call(Subscriber<? super Response> subscriber) {
        callback = subscriber;
        // Set before the tunnel runs, so it is in place for any failed attempt.
        fallback = new Response.Builder().setStatusCode(-170).setError("tunnel failed").build();
        // Example: a timeout() of 3000 gives a 3000 ms timer, and 0 or -1 gives 15000 ms.
        int timeout = request.timeout() > 0 ? request.timeout() : DEFAULT_TIMEOUT_MS;
        // The timer starts before either transport, so it bounds the tunnel and the HTTP fallback
        // together, and it still runs when there is no delegate.
        timer = Observable.timer(timeout, TimeUnit.MILLISECONDS).map(new TunnelTimeoutHandler(this)).subscribe();
        tcpStartTime = System.currentTimeMillis();
        if (delegate == null) {
            sendOverHttp();
            return;
        }
        // onErrorReturn turns a tunnel error into a response instead of an error signal, and
        // take(1) keeps only the first response, so the action below runs at most once.
        delegate.exec(request).onErrorReturn(new TunnelOwnerGetter(this)).take(1).subscribe(new Action1<Response>() {
            @Override
            public void call(Response tunnelResponse) {
                // Once the timer has fired, a late tunnel result is dropped and HTTP is not tried.
                if (timedOut) {
                    return;
                }
                new TunnelTimeoutCanceller(TunnelRequestState.this).call(tunnelResponse);
                // A null response is recorded as -170, the same code as the fallback.
                tcpStatus = tunnelResponse == null ? -170 : tunnelResponse.statusCode();
                if (tunnelResponse != null && tunnelResponse.isSuccess()) {
                    notifyResult(callback, tunnelResponse);
                } else {
                    sendOverHttp();
                }
            }
        });
    }

    private void sendOverHttp() {
        httpStartTime = System.currentTimeMillis();
        httpService.exec(request).take(1).subscribe(new Action1<Response>() {
            @Override
            public void call(Response httpResponse) {
                // A null response is recorded as 0, and notifyResult then delivers the stored
                // response instead.
                httpStatus = httpResponse == null ? 0 : httpResponse.statusCode();
                notifyResult(callback, httpResponse);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                // Shares the done gate with notifyResult, so an HTTP error after a delivery is
                // ignored.
                if (done.compareAndSet(false, true)) {
                    Subscription t = timer;
                    if (t != null) {
                        t.unsubscribe();
                    }
                    if (callback != null && !callback.isUnsubscribed()) {
                        callback.onError(error);
                    }
                }
            }
        });
    }

    /** Hands the result (or, with null, the stored response) to the caller, once. */
    public void notifyResult(Subscriber<? super Response> subscriber, Response result) {
        if (!done.compareAndSet(false, true)) {
            return;
        }
        Subscription t = timer;
        // A timer that has already fired is left alone.
        if (t != null && !timedOut) {
            t.unsubscribe();
        }
        Response value = result != null ? result : response;
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.onNext(value);
            subscriber.onCompleted();
        }
    }
}
