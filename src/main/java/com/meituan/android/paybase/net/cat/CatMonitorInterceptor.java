package com.meituan.android.paybase.net.cat;

import com.meituan.android.paybase.common.analyse.cat.CatReporter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports each request that fails without a response (an IOException) under its host and path,
 * then lets the failure go on to the caller.
 */
public final class CatMonitorInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            return chain.proceed(request);
        } catch (IOException e) {
            CatReporter.reportError(request.url().host() + request.url().encodedPath(),
                    e.getClass().getSimpleName() + ": " + e.getMessage());
            throw e;
        }
    }
}
