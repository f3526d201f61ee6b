/*
 * Holds one offline response (MIME type, headers and a replaceable body) and turns it into a
 * WebResourceResponse with fixed UTF-8 encoding and status 200 OK. injectParams may rewrite the
 * body before conversion. isEmpty marks a resource lacking body bytes or headers as unusable,
 * which is how the interceptor filters cache entries.
 */
package com.meituan.android.neohybrid.neo.offline;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.meituan.android.common.fingerprint.ParamStore;
import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.neo.params.NeoParamsInjector;
import com.meituan.android.neohybrid.neo.report.NeoReporter;

import java.io.ByteArrayInputStream;
import java.util.Map;

public final class OfflineResource {
    public final String mimeType;
    public final Map<String, String> responseHeaders;
    /**
     * Not final because injectParams swaps in the rewritten bytes.
     */
    public byte[] body;

    public OfflineResource(String mimeType, Map<String, String> responseHeaders, byte[] body) {
        this.mimeType = mimeType;
        this.responseHeaders = responseHeaders;
        this.body = body;
    }

    public static WebResourceResponse toWebResourceResponse(OfflineResource entity) {
        String encoding = "UTF-8";
        String reasonPhrase = "OK";

        // A null or empty MIME type becomes "".
        String mimeType = TextUtils.isEmpty(entity.mimeType) ? "" : entity.mimeType;
        // The body must be non-null here, since ByteArrayInputStream reads the array's length.
        WebResourceResponse response = new WebResourceResponse(mimeType,
                encoding,
                200,
                reasonPhrase,
                entity.responseHeaders,
                new ByteArrayInputStream(entity.body));

        return response;
    }

    public final void injectParams(NeoCompatDelegate host) {
        try {
            // On failure the original body is kept, and the error is reported as an event, not
            // rethrown.
            this.body = NeoParamsInjector.injectParams(this.body, host);
        } catch (Exception e) {
            Map<String, Object> ev = ParamStore.ofEntry("message", "NeoIndexParams inject e: " + e.toString()).asMap();
            NeoReporter.reportNeoEvent(host, "b_pay_neo_native_common_exception_mv", ev);
        }
    }

    public final boolean isEmpty() {
        // A 10-byte body with an empty header map still counts as empty, as does any null body.
        return body == null || body.length <= 0 || !(responseHeaders != null && responseHeaders.size() > 0);
    }
}
