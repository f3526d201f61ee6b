package com.dianping.nvnetwork;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Sends a request to another server: the given base (scheme, host and port) with the request's
 * own path and query.
 */
public final class RequestRewriter {

    private RequestRewriter() {
    }

    public static Request rewriteHost(Request request, String base) {
        if (request == null || TextUtils.isEmpty(base) || request.url() == null) {
            return request;
        }
        Uri url = Uri.parse(request.url());
        Uri target = Uri.parse(base);
        String rewritten = url.buildUpon()
                .scheme(target.getScheme())
                .encodedAuthority(target.getEncodedAuthority())
                .build()
                .toString();
        return request.newBuilder().url(rewritten).build();
    }
}
