// Stand-in for the native device guard's request signing (the maker's native library, which can't
// be had): no request is signed, so every call answers null and the callers send the request as it is.
package com.meituan.android.common.mtguard.wtscore.plugin.sign.core;

import android.content.Context;

import java.net.URI;
import java.util.Map;

public final class SignHelper {
    private SignHelper() {
    }

    public static URI signPostRequest(Context context, URI uri, byte[] body, String userAgent, String contentType,
            Map<String, String> signedHeaders, Map<String, String> originalHeaders) {
        return null;
    }

    public static URI signGetRequest(Context context, URI uri, String userAgent, String contentType,
            Map<String, String> signedHeaders, Map<String, String> originalHeaders) {
        return null;
    }

    public static URI signRequest(Context context, URI uri, byte[] body, String userAgent, String contentType,
            Map<String, String> signedHeaders, String method, Map<String, String> originalHeaders) {
        return null;
    }
}
