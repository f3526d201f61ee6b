package com.meituan.android.common.horn2;

import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/** Sits on the config requests of the URLConnection and okhttp tunnels: a failed exchange is reported. */
public final class HornRequestInterceptor implements Interceptor2 {
    public final HornServiceController controller;

    public HornRequestInterceptor(HornServiceController controller) {
        this.controller = controller;
    }

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (IOException e) {
            controller.logger.reportError(e);
            throw e;
        }
    }
}
