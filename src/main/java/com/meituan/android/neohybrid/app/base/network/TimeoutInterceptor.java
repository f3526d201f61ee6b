/*
 * Sets each request's timeout from an optional "timeout" header, with 10000 ms as the default.
 */
package com.meituan.android.neohybrid.app.base.network;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.List;

/**
 * 处理超时问题
 */
public final class TimeoutInterceptor implements Interceptor2 {
    @Override
    public final RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        List<Header> headers = request.headers();
        int timeout = 10000;

        if (headers != null && !headers.isEmpty()) {
            int clientTimeOut = -1;
            for (Header header : headers) {
                // The name must be exactly "timeout". A value that is not numeric throws
                // NumberFormatException out of intercept; fractions are cut off, so "2.7" becomes
                // 2.
                if (header.getName().equals("timeout")) {
                    clientTimeOut = (int) Double.parseDouble(header.getValue());
                    break;
                }
            }

            // 小于1000视为秒，换算为毫秒
            if (clientTimeOut > 0) {
                timeout = clientTimeOut < 1000 ? clientTimeOut * 1000 : clientTimeOut;
            }
        }

        Request.Builder newBuilder = request.newBuilder();
        newBuilder.timeout(timeout);
        return chain.proceed(newBuilder.build());
    }
}
