/*
 * Converts an MTWebResourceResponse into a platform WebResourceResponse that carries its MIME
 * type, encoding, body stream and headers. The status is copied only when it passes the check
 * below.
 */
package com.meituan.mtwebkit.internal.system;

import android.webkit.WebResourceResponse;

import com.meituan.mtwebkit.MTWebResourceResponse;

public final class SystemWebResourceResponse extends WebResourceResponse {
    public SystemWebResourceResponse(MTWebResourceResponse mTWebResourceResponse) {
        super(mTWebResourceResponse.getMimeType(), mTWebResourceResponse.getEncoding(), mTWebResourceResponse.getData());
        int statusCode = mTWebResourceResponse.getStatusCode();
        String reasonPhrase = mTWebResourceResponse.getReasonPhrase();
        // Only valid non-redirect status codes with a non-blank reason phrase are applied.
        if (statusCode >= 100 && statusCode <= 599 && ((statusCode <= 299 || statusCode >= 400) && reasonPhrase != null && !reasonPhrase.trim().isEmpty())) {
            // For example, 404 with "Not Found" is applied. A status of 302 or 700, or 200 with a
            // blank phrase, is skipped, and the default status from the three-argument constructor
            // stays.
            setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
        }
        setResponseHeaders(mTWebResourceResponse.getResponseHeaders());
    }
}
