/*
 * Runs one call on a background thread from start to finish and reports the outcome. Under the
 * call's lock it marks the call as executed and, if needed, builds the request once from the
 * call's factory. It then sends the request through the interceptors, converts the response, and
 * reports success or failure to both the callback and the global RequestCallbackDispatcher. While
 * the request runs, RequestMetrics records timing and the thread's name shows the request path.
 */
package com.sankuai.meituan.retrofit2;

import android.net.Uri;
import android.text.TextUtils;

import com.sankuai.meituan.common.net.request.NetControllerCenterService;
import com.sankuai.meituan.common.net.request.NetRequest2;
import com.sankuai.meituan.retrofit2.ext.RequestMetrics;

import java.io.IOException;
import java.util.Objects;

public final class ExecuteTask implements Runnable {
    /**
     * The call to run. Each call object may run only once, because run() throws if its executed
     * flag is already set.
     */
    public final CacheAwareCall call;
    public final Callback2 callback;
    /**
     * A caller-supplied timestamp. It is stored in the metrics and, for requests that are not
     * third-party, sent as the retrofit_exec_time header.
     */
    public final long execTime;

    public void run() {
        CacheAwareCall cacheAwareCall = this.call;
        Callback2 callback2 = this.callback;
        long execTime = this.execTime;
        Objects.requireNonNull(cacheAwareCall);
        // Captured before taking the lock, so any time spent waiting on the lock counts toward the
        // recorded start.
        long currentTimeMillis = System.currentTimeMillis();
        Throwable failure = cacheAwareCall.failure;
        Request request = cacheAwareCall.request;
        // The check and the set of executed happen under the same monitor. If two threads run
        // tasks for one call, only one gets past this point and the other gets
        // IllegalStateException.
        synchronized (cacheAwareCall) {
            if (!cacheAwareCall.executed) {
                cacheAwareCall.executed = true;
                // A request or failure already stored on the call is reused, and the factory is
                // called only when neither is present.
                if (request == null && failure == null) {
                    try {
                        request = cacheAwareCall.requestFactory.create();
                        cacheAwareCall.request = request;
                    } catch (IOException | RuntimeException e) {
                        failure = e;
                        cacheAwareCall.failure = e;
                    } catch (Throwable e) {
                        // Other throwables fail this run but are not remembered on the call
                        failure = e;
                    }
                }
            } else {
                throw new IllegalStateException("Already executed.");
            }
        }
        // The failure path leaves metrics and the thread name unchanged, because it returns before
        // either is set up.
        if (failure != null) {
            callback2.onFailure(cacheAwareCall, failure);
            Retrofit.RequestCallbackDispatcher.onError(cacheAwareCall, cacheAwareCall.currentRequest, failure);
            return;
        }
        RequestMetrics metrics = RequestMetrics.getInstance();
        Objects.requireNonNull(NetControllerCenterService.getInstance());
        // NetRequest2 wraps the URL so its parsed URI path can name the thread, and the metrics
        // can hold it.
        NetRequest2 netRequest2 = new NetRequest2(request.url());
        metrics.setRequest(netRequest2);
        // The worker thread carries the request path in its name while the request runs
        Thread currentThread = Thread.currentThread();
        StringBuilder threadName = new StringBuilder("Retrofit-MT-");
        Uri uri = netRequest2.getUri();
        String path = uri != null ? uri.getPath() : null;
        // Example: path "/api/item" gives the name "Retrofit-MT-/api/item", while a null or empty
        // path gives "Retrofit-MT-Retrofit-MT-Running".
        currentThread.setName(threadName.append(TextUtils.isEmpty(path) ? "Retrofit-MT-Running" : path).toString());
        metrics.setTag(cacheAwareCall.tag);
        metrics.setExecTime(execTime);
        metrics.setStartTime(currentTimeMillis);
        metrics.setColorTags(request.getColorTags());
        try {
            // Third-party requests go out unchanged; others are rebuilt with the header, e.g.
            // execTime 1500 becomes "1500", before interceptors and conversion run.
            Response response = cacheAwareCall.convertResponse(cacheAwareCall.runInterceptors(request.isThirdParty() ? request : request.newBuilder().addHeader("retrofit_exec_time", String.valueOf(execTime)).build()));
            metrics.setEndTime(System.currentTimeMillis());
            // A true result means the response handler has taken over the response, so onResponse
            // and onSuccess are skipped.
            if (!Retrofit.responseHandler.handleResponse(cacheAwareCall, response, callback2)) {
                callback2.onResponse(cacheAwareCall, response);
                Retrofit.RequestCallbackDispatcher.onSuccess(cacheAwareCall, cacheAwareCall.currentRequest, response, cacheAwareCall.conversionDuration);
            }
        } catch (Throwable e) {
            metrics.setEndTime(System.currentTimeMillis());
            metrics.setError(e);
            callback2.onFailure(cacheAwareCall, e);
            Retrofit.RequestCallbackDispatcher.onError(cacheAwareCall, cacheAwareCall.currentRequest, e);
        } finally {
            // Runs on every path past the metrics setup. It restores the name IdleThreadFactory
            // gives pooled threads and releases the metrics obtained above.
            Thread.currentThread().setName("Retrofit-MT-Idle");
            RequestMetrics.release();
        }
    }

    public ExecuteTask(CacheAwareCall cacheAwareCall, Callback2 callback2, long execTime) {
        this.call = cacheAwareCall;
        this.callback = callback2;
        this.execTime = execTime;
    }
}
