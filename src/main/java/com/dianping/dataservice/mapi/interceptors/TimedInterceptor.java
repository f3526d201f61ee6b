/*
 * Base interceptor that calls the subclass's onRequest before proceeding and its onResponse on the
 * result. It times each hook with the monotonic nanosecond clock and logs the times under the tag
 * when fallback logging is on. A null from either hook is logged as a warning and replaced by the
 * unprocessed object, so the chain always gets a request and a response.
 */
package com.dianping.dataservice.mapi.interceptors;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.dianping.dataservice.mapi.utils.MApiConfig;
import com.dianping.dataservice.mapi.utils.MApiLogger;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import rx.Observable;
import rx.functions.Func1;

/**
 * Abstract interceptor that measures the time spent in its request and response hooks.
 */
public abstract class TimedInterceptor implements RxInterceptor {

    /**
     * Prefix for every log line this interceptor writes.
     */
    public final String tag;

    public TimedInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public final Observable<Response> intercept(Chain chain) {
        Request req = chain.request();
        long startTime = SystemClock.elapsedRealtimeNanos();
        Request requestProcessed = onRequest(req);
        if (MApiConfig.getInstance().isFallbackEnabled()) {
            long timeSpent = SystemClock.elapsedRealtimeNanos() - startTime;
            if (MApiConfig.getInstance().isFallbackEnabled()) {
                MApiLogger.logRequestSent(tag + ": 请求处理完毕", req, timeSpent);
            }
        }
        // A null from onRequest means the original request is sent instead.
        if (requestProcessed == null) {
            MApiLogger.logWarningMessage(tag + ": 返回的 Request 对象为空，请检查拦截器实现");
            requestProcessed = req;
        }
        return chain
                .proceed(requestProcessed)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                      // Runs when proceed emits a response, and captures the original request for
                      // logging.
                      return perform(req, (Response) o);
                        }
                });
    }

    @NonNull
    public abstract Request onRequest(Request request);
    /**
     * Times onResponse. If it returns null, the method warns and returns the response it received.
     */
    private Response perform(Request req, Response o) {
        long startTime = SystemClock.elapsedRealtimeNanos();
                        Response processedResult = onResponse(o);
                        if (MApiConfig.getInstance().isFallbackEnabled()) {
            long timeSpent = SystemClock.elapsedRealtimeNanos() - startTime;
                            if (MApiConfig.getInstance().isFallbackEnabled()) {
                MApiLogger.logRequestSent(TimedInterceptor.this.tag + ": 结果处理完毕", req, timeSpent);
                            }
                        }
        if (processedResult == null) {
                            MApiLogger.logWarningMessage(TimedInterceptor.this.tag + ": 返回的 Response 对象为空，请检查拦截器实现");
                        } else {
            return processedResult;
        }
        return o;
    }

    @NonNull
    public abstract Response onResponse(Response response);
}
