package com.dianping.nvnetwork;

import rx.Observable;

/**
 * The NV network service the app's requests go through: each request passes the service's
 * interceptors, then goes out on the best channel at hand.
 */
public interface NVNetworkService {
    /** The response of the request, when the Observable is subscribed. */
    Observable<Response> exec(Request request);

    /** Runs the request and hands the outcome to the listener (on the main thread). */
    void exec(Request request, ResponseListener listener);

    /** Runs the request on the calling thread; a failure comes back as a failed Response. */
    Response execSync(Request request);

    /** Stops a request started with exec(request, listener); its listener hears nothing more. */
    void abort(Request request);
}
