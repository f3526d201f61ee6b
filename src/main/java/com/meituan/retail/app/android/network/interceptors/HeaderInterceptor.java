/*
 * Copies the app-wide header list onto each request before it goes on. The request is rebuilt only
 * when the list has entries.
 */
package com.meituan.retail.app.android.network.interceptors;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.List;

/**
 * Puts the app's headers (AppInitManager.getHeaders) on every request; a header the request sets
 * itself is kept.
 */
public final class HeaderInterceptor implements Interceptor2 {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        List<Header> headers = AppInitManager.getInstance().getHeaders();
        // With no list, or an empty one, the original request goes on without a rebuild.
        if (headers == null || headers.isEmpty()) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        for (Header header : headers) {
            // Entries with a null name or value are skipped. The check reads the original request,
            // so two list entries with the same name are both added.
            if (header != null && header.getName() != null && header.getValue() != null
                    && request.header(header.getName()) == null) {
                builder.addHeader(header.getName(), header.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
