/*
 * Times each request through the network chain and logs its url with the response code and elapsed
 * milliseconds; on an IOException it logs the message and rethrows it, so callers still see the
 * failure.
 */
package com.meituan.msc.common.utils;

import android.os.SystemClock;

import com.meituan.msc.modules.reporter.MSCLogger;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/** In debug launches, logs every request of the container's network calls with its status and time. */
public final class DebugInterceptor implements Interceptor2 {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A monotonic clock, so a change to the wall clock can't skew the logged duration.
        long start = SystemClock.elapsedRealtime();
        try {
            RawResponse response = chain.proceed(request);
            MSCLogger.d("MSCNetwork", request.url(), response.code(), SystemClock.elapsedRealtime() - start);
            return response;
        } catch (IOException e) {
            MSCLogger.d("MSCNetwork", request.url(), "failed", e.getMessage());
            throw e;
        }
    }
}
