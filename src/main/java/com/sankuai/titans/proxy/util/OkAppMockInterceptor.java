/*
 * OkHttp interceptor that, while the mock flag is on, sends each outgoing request to a fixed mock
 * host. It adds the uuid as a query parameter and headers recording the original host, the scheme
 * and any non-default port. When the flag is off the request proceeds unchanged.
 */
package com.sankuai.titans.proxy.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sankuai.titans.proxy.appmock.AppMockManager;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class OkAppMockInterceptor implements Interceptor {
    private static final String DEFAULT_MOCK_HOST = "appmock.example";
    private final String uuid;
    /**
     * Package-private so other classes in this package can use the same header name.
     */
    static final String ORIGINAL_HOST_KEY = "MKOriginHost";

    public OkAppMockInterceptor(@NonNull String uuid) {
        this.uuid = uuid;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Checked on each request, so turning the flag off takes effect on the next call.
        if (AppMockManager.getInstance().enable()) {
            // Redirect the request to the mock host, keeping the original target in headers
            HttpUrl url = request.httpUrl().newBuilder().addQueryParameter("uuid", uuid).build();
            HttpUrl.Builder builder = url.newBuilder().host(DEFAULT_MOCK_HOST);
            Request.Builder requestBuilder = request.newBuilder().url(builder.build())
                    .addHeader(ORIGINAL_HOST_KEY, url.host())
                    .addHeader("MKScheme", url.scheme())
                    .addHeader("MKTunnelType", "http")
                    .addHeader("MKAppID", "10");
            // For example, https on port 8443 adds MKOriginPort 8443, while https on 443 adds
            // nothing.
            if (url.port() != HttpUrl.defaultPort(url.scheme())) {
                requestBuilder.addHeader("MKOriginPort", "" + url.port());
            }
            // Added only for URLs containing this marker and only when uuid is non-empty.
            if (url.url().toString().contains("report.example") && !TextUtils.isEmpty(uuid)) {
                requestBuilder.addHeader("mkunionid", uuid);
            }
            request = requestBuilder.build();
        }
        return chain.proceed(request);
    }
}
