/*
 * Retrofit interceptor that records a small map describing the MSI API call in the shared
 * RequestMetrics statistics under "msi_extra", then passes the request on unchanged. The map holds
 * the key, name, referrer, source and scope. The ApiRequest and key are fixed at construction and
 * read on each intercept.
 */
package com.sankuai.meituan.kernel.net.msi.interceptor;

import com.meituan.msi.api.ApiRequest;
import com.sankuai.meituan.retrofit2.ext.RequestMetrics;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MsiExtraInterceptor implements Interceptor2 {

    public ApiRequest request;

    public String apiKey;

    public MsiExtraInterceptor(final ApiRequest request, final String apiKey) {
        this.request = request;
        this.apiKey = apiKey;
    }

    @Override
    public final RawResponse intercept(final Interceptor2.Chain chain) throws IOException {
        RequestMetrics requestMetrics = RequestMetrics.getInstance();
        ApiRequest request = this.request;
        String apiKey = this.apiKey;
        // Metrics are optional: with no RequestMetrics instance or no statistics map, nothing is
        // recorded and the call still proceeds.
        if (requestMetrics != null) {
            Map<String, Object> statistics = requestMetrics.getStatistics();
            if (statistics != null) {
                // Attach the MSI request description to the request statistics
                Map<String, Object> extraMap = new LinkedHashMap<>(8);
                extraMap.put("api_key", apiKey);
                extraMap.put("api_name", request.getName());
                extraMap.put("bundle_name", request.getReferrer());
                extraMap.put("env", request.getSource());
                extraMap.put("scope", request.getScope());
                ((ConcurrentHashMap<String, Object>) statistics).put("msi_extra", extraMap);
            }
        }
        return chain.proceed(chain.request());
    }
}
