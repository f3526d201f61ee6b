package com.meituan.android.paybase.net.interceptor;

import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * Fails a pay request whose HTTP status is not 2xx, so that only the pay server's own answers
 * reach the converter.
 */
public final class PayResponseInterceptor implements Interceptor2 {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        RawResponse response = chain.proceed(chain.request());
        if (response.code() < 200 || response.code() >= 300) {
            if (response.body() != null) {
                response.body().close();
            }
            throw new IOException("pay request failed: HTTP " + response.code() + " " + chain.request().url());
        }
        return response;
    }
}
