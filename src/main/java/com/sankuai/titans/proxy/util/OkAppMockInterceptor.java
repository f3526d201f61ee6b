package com.sankuai.titans.proxy.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sankuai.titans.proxy.appmock.AppMockManager;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.q;
import com.squareup.okhttp.t;
import com.squareup.okhttp.v;

import java.io.IOException;

/**
 * While AppMock is enabled, this sends each request to DEFAULT_MOCK_HOST and records its intended
 * target in MK headers.
 */
public class OkAppMockInterceptor implements q {
    private static final String DEFAULT_MOCK_HOST = "appmock.example";
    private final String uuid;
    static final String ORIGINAL_HOST_KEY = "MKOriginHost";

    public OkAppMockInterceptor(@NonNull String uuid) {
        this.uuid = uuid;
    }

    @Override
    public v intercept(q.a chain) throws IOException {
        t request = chain.a();
        // Checked on every request, so turning the switch off takes effect without rebuilding the
        // interceptor.
        if (AppMockManager.getInstance().enable()) {
            // Redirect the request to the mock host, keeping the original target in headers
            HttpUrl url = request.a().n().b("uuid", uuid).c();
            HttpUrl.Builder builder = url.n().b(DEFAULT_MOCK_HOST);
            t.a requestBuilder = request.h().a(builder.c())
                    .b(ORIGINAL_HOST_KEY, url.g())
                    .b("MKScheme", url.c())
                    .b("MKTunnelType", "http")
                    .b("MKAppID", "10");
            if (url.h() != HttpUrl.a(url.c())) {
                requestBuilder.b("MKOriginPort", "" + url.h());
            }
            // mkunionid is never added when uuid is empty.
            if (url.a().toString().contains("report.example") && !TextUtils.isEmpty(uuid)) {
                requestBuilder.b("mkunionid", uuid);
            }
            request = requestBuilder.a();
        }
        // When mocking is disabled, the request passes through unchanged.
        return chain.a(request);
    }
}
