/*
 * Signing runs once per call on the chain's current request. Later interceptors and the network
 * see the signed copy, not the original.
 */
package com.meituan.android.risk.mtretrofit.interceptors;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.risk.mtretrofit.monitor.report.RiskMonitor;
import com.meituan.android.risk.mtretrofit.utils.RequestSignatureUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp counterpart of RiskSigInterceptor: adds the signature headers to each request before it
 * proceeds. Missing signature headers, or headers without mtgsig, are counted under
 * "risk_sig_fail", and the request still proceeds.
 */
public final class RiskOkHttpInterceptor implements Interceptor {
    private final Context context;

    public RiskOkHttpInterceptor(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // The result may be null or empty; both cases are handled below.
        Map<String, String> signatureHeaders = RequestSignatureUtils.signOkHttpRequest(request);
        // This reports code 901 with cost 0 at 100 percent sampling, for example when the map
        // holds other headers but no mtgsig.
        if (signatureHeaders == null || signatureHeaders.isEmpty() || TextUtils.isEmpty(signatureHeaders.get("mtgsig"))) {
            RiskMonitor.report("risk_sig_fail", 901, 0L, 100);
        }
        // With nothing to add, the original request proceeds unchanged.
        if (signatureHeaders == null || signatureHeaders.isEmpty()) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        // addHeader appends, so a header already on the request keeps its value alongside the new
        // one.
        for (Map.Entry<String, String> header : signatureHeaders.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return chain.proceed(builder.build());
    }
}
