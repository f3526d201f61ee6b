package com.meituan.android.neohybrid.neo.http.interceptor;

import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * The framework's request step in a host's interceptor chain. The host's chain before it already
 * signs the request and adds the common parameters; this step sends the request on unchanged.
 */
public final class NeoRequestInterceptor implements Interceptor2 {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
