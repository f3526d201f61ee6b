/*
 * Sets the User-Agent header on each retrofit2 request, using the value UserAgentProvider builds
 * at call time after sanitizing it, and otherwise passes the rebuilt request down the chain
 * unchanged. Both constructors leave the interceptor without state.
 */
package com.meituan.msc.common.utils;

import android.content.Context;

import com.meituan.msc.modules.api.msi.hook.UserAgentProvider;
import com.sankuai.android.share.monitor.ErrorChecker;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

public final class UserAgentInterceptor implements Interceptor2 {
    public UserAgentInterceptor() {
    }

    /** The form RetrofitClients builds; the User-Agent comes from UserAgentProvider, so the context is not kept. */
    public UserAgentInterceptor(Context context) {
    }

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // header replaces any User-Agent already set, so the built value always wins.
        builder.header(
            "User-Agent",
            ErrorChecker.sanitizeHeaderValue(UserAgentProvider.getInstance().buildUserAgent())
        );
        Request request = builder.build();
        RawResponse response = chain.proceed(request);
        return response;
    }
}
