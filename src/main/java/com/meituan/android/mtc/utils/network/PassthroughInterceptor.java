/*
 * Forwards the request unchanged and returns the downstream response; NetworkConfigFactory adds
 * one when its passthrough flag is set.
 */
package com.meituan.android.mtc.utils.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 透传拦截器，不对请求做任何修改，仅依赖底层逻辑。
 */
public final class PassthroughInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
