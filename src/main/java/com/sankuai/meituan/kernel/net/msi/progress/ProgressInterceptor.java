/*
 * Retrofit interceptor that, depending on its numeric type, replaces either the outgoing request
 * body or the incoming response body with a wrapper that feeds byte counts to a ProgressReporter.
 * Any other type forwards the request untouched.
 */
package com.sankuai.meituan.kernel.net.msi.progress;

import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

public final class ProgressInterceptor implements Interceptor2 {
    public final ProgressReporter reporter;
    /**
     * Unboxed in intercept, so a null type throws NullPointerException there.
     */
    public final Integer type;

    public ProgressInterceptor(Integer num, ProgressReporter progressReporter) {
        this.type = num;
        this.reporter = progressReporter;
    }

    // Type 1 tracks the request body, type 2 the response body
    @Override // com.sankuai.meituan.retrofit2.Interceptor2
    public final RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        if (this.type.intValue() == 1) {
            Request request = chain.request();
            // The body is wrapped before proceeding, so bytes are counted as the lower layers
            // write them out.
            return chain.proceed(request.newBuilder().body(new ProgressRequestBody(request.body(), this.reporter)).build());
        } else if (this.type.intValue() == 2) {
            RawResponse response = chain.proceed(chain.request());
            // A copy of the response is built with only its body swapped, so counting happens as
            // the caller reads the body.
            RawResponse.Builder builder = new RawResponse.Builder(response);
            builder.body(new ProgressResponseBody(response.body(), this.reporter));
            return builder.build();
        } else {
            return chain.proceed(chain.request());
        }
    }
}
