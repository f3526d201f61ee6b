/*
 * Creates RequestReporter instances for outgoing requests. Both factories return null for a null
 * or empty URL and otherwise return a new reporter.
 */
package com.sankuai.xm.network.httpurlconnection;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.meituan.android.httpdns.PayUtils;
import com.sankuai.xm.network.net.Request2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class RequestReporter {

    /**
     * A null headers map with a non-empty URL makes the HashMap copy throw.
     */
    public static RequestReporter create(String url, Map headers) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        RequestReporter reporter = new RequestReporter();
        new HashMap<>(headers);
        return reporter;
    }

    @Nullable
    public static RequestReporter report(Request2 request) {
        if (request == null || TextUtils.isEmpty(request.getUrl())) {
            return null;
        }

        RequestReporter reporter = new RequestReporter();

        // Stays null when the request has no headers; otherwise it is a copy, so the request's own
        // map is not touched.
        Map headers = null;
        if (request.getHeaders() != null) {
            headers = new HashMap<>(request.getHeaders());
        }

        String data = request.getBody();
        // A non-empty body is parsed as JSON and converted to a map. A body that is not valid JSON
        // is silently skipped.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                PayUtils.toMap(json);
            } catch (Exception e) {
                //ignore params
            }
        }

        return reporter;
    }
}
