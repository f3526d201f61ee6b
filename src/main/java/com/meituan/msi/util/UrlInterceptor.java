/*
 * Retrofit interceptor that passes each request URL through TestEnvUrlRewriter and sends the
 * request on with the rewritten URL.
 */
package com.meituan.msi.util;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.switchtestenv.TestEnvUrlRewriter;

import java.io.IOException;

public final class UrlInterceptor implements Interceptor2 {
    public Context appContext;

    public UrlInterceptor(Context context) {
        if (context != null) {
            // Keeps only the application context; a null context leaves it null, and intercept
            // then forwards every request untouched.
            appContext = context.getApplicationContext();
        }
    }

    @Override
    public final RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Request request = chain.request();
        if (appContext != null && request != null) {
            String url = request.url();
            // 交给测试环境切换模块处理该 url
            url = TestEnvUrlRewriter.rewrite(url);
            // An empty rewrite result keeps the original request instead of building one with an
            // empty URL.
            if (!TextUtils.isEmpty(url)) {
                request = request.newBuilder().url(url).build();
            }
        }

        return chain.proceed(request);
    }
}
