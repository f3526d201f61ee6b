package com.meituan.android.risk.mtretrofit.interceptors;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The risk SDK's OkHttp interceptor under the name MSC's network layer uses: it hands each request
 * to RiskOkHttpInterceptor, which adds the signature headers before the request proceeds.
 */
public final class MtRiskInterceptor implements Interceptor {
    private final RiskOkHttpInterceptor delegate;

    public MtRiskInterceptor(@NonNull Context context) {
        this.delegate = new RiskOkHttpInterceptor(context);
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
