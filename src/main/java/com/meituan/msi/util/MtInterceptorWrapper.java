/*
 * Wraps an MtRetrofitInterceptor built reflectively, trying its Context constructor first and then
 * its no-argument one. intercept delegates to whichever instance was built, or passes the request
 * on unchanged if neither was.
 */
package com.meituan.msi.util;

import android.content.Context;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.MtRetrofitInterceptor;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;

public final class MtInterceptorWrapper implements Interceptor2 {
    public Interceptor2 primaryInterceptor = null;
    public Interceptor2 fallbackInterceptor = null;

    public MtInterceptorWrapper(Context context) {
        try {
            // An Exception here moves on to the no-argument constructor of the same class. An
            // Error leaves both fields null, so at most one field is ever set.
            primaryInterceptor = (Interceptor2) MtRetrofitInterceptor.class.getConstructor(Context.class).newInstance(context);
        } catch (Exception ignored) {
            try {
                fallbackInterceptor = (Interceptor2) com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.MtRetrofitInterceptor.class.getConstructor().newInstance();
            } catch (Throwable ignore) {
                // ignore
            }
        } catch (Throwable ignored) {
            // ignored
        }
    }

    @Override
    public RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        // With neither interceptor available, the chain proceeds with the original request
        // untouched.
        if (primaryInterceptor != null) {
            return primaryInterceptor.intercept(chain);
        } else if (fallbackInterceptor != null) {
            return fallbackInterceptor.intercept(chain);
        } else {
            return chain.proceed(chain.request());
        }
    }
}
