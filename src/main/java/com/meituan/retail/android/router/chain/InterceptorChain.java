package com.meituan.retail.android.router.chain;

import com.meituan.retail.android.router.RouteRequest;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.android.router.intercepter.RouterInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a route's interceptors one after another. Each one goes on with proceed() or ends the
 * route with a failure code (reject, abort, fail and onFail are the same call under the names the
 * interceptors use); an interceptor that waits (login, permission, network) answers later.
 */
public class InterceptorChain {

    /** Told once, when the last interceptor has proceeded or one has failed. */
    public interface Callback {
        void onComplete(RouterRequest request);

        void onFail(RouterRequest request, int code);
    }

    private final RouterRequest request;
    private final List<RouterInterceptor> interceptors;
    private final Callback callback;
    private int index;
    private boolean finished;
    private boolean paused;

    public InterceptorChain(RouterRequest request, List<RouterInterceptor> interceptors, Callback callback) {
        this.request = request;
        this.interceptors = new ArrayList<>(interceptors);
        this.callback = callback;
    }

    public RouteRequest getRequest() {
        return (RouteRequest) request;
    }

    public RouterRequest request() {
        return request;
    }

    /** The current interceptor answers later, by proceed() or a failure. */
    public void pause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused && !finished;
    }

    public void proceed() {
        if (finished) {
            return;
        }
        paused = false;
        if (index < interceptors.size()) {
            interceptors.get(index++).intercept(this);
            return;
        }
        finished = true;
        callback.onComplete(request);
    }

    public void onFail(int code) {
        if (finished) {
            return;
        }
        finished = true;
        callback.onFail(request, code);
    }

    public void fail(int code) {
        onFail(code);
    }

    public void reject(int code) {
        onFail(code);
    }

    public void abort(int code) {
        onFail(code);
    }
}
