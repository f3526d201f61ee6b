package com.meituan.android.paybase.net.cat;

import android.os.SystemClock;

import com.meituan.android.paybase.common.analyse.cat.CatReporter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports the status code and duration of each response under its host and path, and returns the
 * response unchanged.
 */
public final class CatReportInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = SystemClock.elapsedRealtime();
        Response response = chain.proceed(request);
        Map<String, Object> values = new HashMap<>();
        values.put("code", response.code());
        values.put("duration", SystemClock.elapsedRealtime() - start);
        CatReporter.reportEvent(request.url().host() + request.url().encodedPath(), values, "okhttp");
        return response;
    }
}
