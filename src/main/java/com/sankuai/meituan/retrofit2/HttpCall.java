/*
 * Runs one request as a Call<ResponseBody>. execute marks the call used and passes the request
 * through the interceptor list by way of nested Chain objects. The chain ends in a RawCall made by
 * the factory, and its response is wrapped as a success for 2xx codes and as an error otherwise.
 * enqueue calls execute on a shared pool and reports to the callback on that pool thread. cancel
 * sets a flag and cancels the raw call once one exists.
 */
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A call of one prepared request (setRequest) over a raw call factory, through the given
 * interceptors; the response body is handed over as it is. enqueue runs it on a background thread.
 */
public final class HttpCall implements Call<ResponseBody> {

    /**
     * One pool shared by every HttpCall; a cached pool adds a thread for each concurrent enqueue
     * and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new IdleThreadFactory());

    private final RawCall.RawCallFactory callFactory;
    private final List<Interceptor2> interceptors;
    private volatile Request request;
    private volatile RawCall rawCall;
    private volatile boolean executed;
    private volatile boolean canceled;

    public HttpCall(RawCall.RawCallFactory callFactory, List<Interceptor2> interceptors) {
        this.callFactory = callFactory;
        // Copied, so later changes to the caller's list don't alter this call's chain; a null list
        // means no interceptors.
        this.interceptors = interceptors == null ? new ArrayList<Interceptor2>() : new ArrayList<>(interceptors);
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public Response<ResponseBody> execute() throws IOException {
        // The check and the set share one lock, so only one of two racing execute or enqueue runs
        // proceeds; the other gets IllegalStateException.
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }
        // A cancel that comes before execute fails here without creating a raw call, yet the call
        // still counts as executed.
        if (canceled) {
            throw new IOException("Canceled");
        }
        // Index 0 starts at the first interceptor; with none, proceed goes straight to the raw
        // call.
        RawResponse raw = new Chain(0, request).proceed(request);
        // For example, 204 is wrapped as success and 304 or 500 as error; either way the body is
        // passed on untouched.
        if (raw.code() >= 200 && raw.code() < 300) {
            return Response.success(raw.body(), raw);
        }
        return Response.error(raw.body(), raw);
    }

    @Override
    public void enqueue(final Callback2<ResponseBody> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Response<ResponseBody> response;
                try {
                    response = execute();
                } catch (Throwable e) {
                    callback.onFailure(HttpCall.this, e);
                    return;
                }
                callback.onResponse(HttpCall.this, response);
            }
        });
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        canceled = true;
        RawCall call = rawCall;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call<ResponseBody> clone() {
        // The copy shares the factory, interceptor list and request, but starts neither executed
        // nor canceled.
        HttpCall copy = new HttpCall(callFactory, interceptors);
        copy.setRequest(request);
        return copy;
    }

    /** The interceptors in order, then the raw call of the request they hand on. */
    private final class Chain implements Interceptor2.Chain {
        private final int index;
        private final Request current;

        Chain(int index, Request current) {
            this.index = index;
            this.current = current;
        }

        @Override
        public Request request() {
            return current;
        }

        @Override
        public RawResponse proceed(Request next) throws IOException {
            // Each interceptor gets a chain one index past its own, so its proceed call moves on
            // to the next interceptor, possibly with a changed request.
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new Chain(index + 1, next));
            }
            RawCall call = callFactory.get(next);
            // Stored so that cancel on another thread can reach the raw call; the flag check that
            // follows covers a cancel that came before this store.
            rawCall = call;
            if (canceled) {
                call.cancel();
            }
            return call.execute();
        }
    }
}
