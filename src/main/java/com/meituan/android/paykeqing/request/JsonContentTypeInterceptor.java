/*
 * Interceptor that rebuilds every outgoing request with a content-type header of application/json
 * before passing it down the chain.
 */
package com.meituan.android.paykeqing.request;

import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

public final class JsonContentTypeInterceptor implements Interceptor2 {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("content-type", "application/json")
                .build());
    }

}
