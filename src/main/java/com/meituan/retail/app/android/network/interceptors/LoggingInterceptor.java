/*
 * In a debug build, times each call around chain.proceed and logs one line when it returns or
 * fails. Any other build passes the request straight through.
 */
package com.meituan.retail.app.android.network.interceptors;

import android.os.SystemClock;

import com.meituan.retail.app.android.init.AppConfig;
import com.meituan.retail.common.android.utils.LogUtils;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * In a debug build, logs each request with its method, url, answer code and time taken.
 */
public final class LoggingInterceptor implements Interceptor2 {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!AppConfig.isDebugBuild()) {
            return chain.proceed(request);
        }
        // elapsedRealtime is a monotonic clock, so a change to the wall clock during the call does
        // not skew the logged duration.
        long start = SystemClock.elapsedRealtime();
        try {
            RawResponse response = chain.proceed(request);
            LogUtils.log("network", request.method() + " " + request.url() + " -> "
                    + (response == null ? "null" : String.valueOf(response.code()))
                    + " in " + (SystemClock.elapsedRealtime() - start) + "ms");
            return response;
        } catch (IOException e) {
            LogUtils.log("network", request.method() + " " + request.url() + " failed: " + e);
            throw e;
        }
    }
}
