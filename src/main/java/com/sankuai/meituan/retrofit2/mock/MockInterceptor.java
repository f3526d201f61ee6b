/*
 * Redirects requests to a mock server while MockManager is enabled and a mock host is set. The URL
 * is rebuilt on the mock host with the original path and query plus the device uuid. The original
 * host, scheme and any explicit port go into MK headers, along with a tunnel type of http. A
 * request passes through unchanged when mocking is off or its URL cannot be parsed.
 */
package com.sankuai.meituan.retrofit2.mock;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * While MockManager is on and names a mock host, sends each request to that host, keeping its
 * intended target in MK headers and adding the device's uuid as a query parameter. Otherwise the
 * request passes through unchanged.
 */
public class MockInterceptor implements Interceptor2 {
    static final String ORIGINAL_HOST_KEY = "MKOriginHost";

    private final Context context;
    private final MockManager.UuidProvider uuidProvider;

    public MockInterceptor(Context context, MockManager.UuidProvider uuidProvider) {
        this.context = context;
        this.uuidProvider = uuidProvider;
    }

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        MockManager manager = MockManager.getInstance();
        // The host is read once, so the check below and the rewrite use the same value even if
        // setMockHost or the system property changes meanwhile.
        String mockHost = manager.getMockHost();
        if (!manager.isEnabled() || TextUtils.isEmpty(mockHost)) {
            return chain.proceed(request);
        }
        URI uri;
        try {
            uri = new URI(request.url());
        } catch (URISyntaxException e) {
            // A URL that java.net.URI rejects is sent unmodified instead of failing the call.
            return chain.proceed(request);
        }
        String uuid = uuidProvider != null ? uuidProvider.getUUID() : null;
        String query = uri.getRawQuery();
        if (!TextUtils.isEmpty(uuid)) {
            // For example, query "a=1" with uuid "u1" gives "a=1&uuid=u1", and no query gives
            // "uuid=u1". An empty or missing uuid leaves the query unchanged.
            query = TextUtils.isEmpty(query) ? "uuid=" + uuid : query + "&uuid=" + uuid;
        }
        // A host containing "://" is used as given. A bare host gets the request's own scheme in
        // front of it.
        String mockBase = mockHost.contains("://") ? mockHost : uri.getScheme() + "://" + mockHost;
        StringBuilder url = new StringBuilder(mockBase);
        // Only the path and query carry over, in raw form so their percent-encoding is kept. The
        // original port travels in MKOriginPort instead.
        if (uri.getRawPath() != null) {
            url.append(uri.getRawPath());
        }
        if (!TextUtils.isEmpty(query)) {
            url.append('?').append(query);
        }
        Request.Builder builder = request.newBuilder()
                .url(url.toString())
                .header(ORIGINAL_HOST_KEY, uri.getHost())
                .header("MKScheme", uri.getScheme())
                .header("MKTunnelType", "http");
        // getPort is -1 when the URL names no port, so this header appears only for an explicit
        // port.
        if (uri.getPort() != -1) {
            builder.header("MKOriginPort", String.valueOf(uri.getPort()));
        }
        return chain.proceed(builder.build());
    }
}
