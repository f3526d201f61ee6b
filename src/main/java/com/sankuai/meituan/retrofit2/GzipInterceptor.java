/*
 * Marks requests that have a body and no Content-Encoding header with Content-Encoding gzip and
 * wraps their body in Logger2. Other requests pass through unchanged.
 */
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.RawResponse;
import java.io.IOException;

public final class GzipInterceptor implements Interceptor2 {

    public GzipInterceptor() {
    }

    @Override
    public RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Request originalRequest = chain.request();

        // 只压缩有请求体且未声明编码的请求
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest);
        }

        // The header check above keeps a request that already declares an encoding from being
        // wrapped again.
        Request compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .body(new Logger2(originalRequest.body()))
                .build();
        return chain.proceed(compressedRequest);
    }
}
