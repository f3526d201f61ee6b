package com.meituan.retail.app.android.network.interceptors;

import com.meituan.retail.common.android.utils.LogUtils;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * Logs each answer of the server that is not a success (HTTP code outside 2xx), with its url.
 */
public final class ResponseInterceptor implements Interceptor2 {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RawResponse response = chain.proceed(request);
        if (response != null && (response.code() < 200 || response.code() >= 300)) {
            LogUtils.log("network", "http " + response.code() + " " + response.reason() + " " + request.url());
        }
        return response;
    }
}
