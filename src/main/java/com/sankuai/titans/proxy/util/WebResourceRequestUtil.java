package com.sankuai.titans.proxy.util;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads what the proxy needs from a WebView request.
 */
public final class WebResourceRequestUtil {

    private WebResourceRequestUtil() {
    }

    /**
     * A CORS preflight (OPTIONS) is answered locally: the headers that allow the page's origin,
     * method and headers. Any other method gives null and goes to the network.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static Map<String, String> buildOptionResponseHeader(WebResourceRequest request) {
        if (!"OPTIONS".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        Map<String, String> requestHeaders = lowerCaseKeys(request.getRequestHeaders());
        Map<String, String> headers = new HashMap<>();
        String origin = requestHeaders.get("origin");
        headers.put("Access-Control-Allow-Origin", TextUtils.isEmpty(origin) ? "*" : origin);
        headers.put("Access-Control-Allow-Credentials", "true");
        String method = requestHeaders.get("access-control-request-method");
        headers.put("Access-Control-Allow-Methods", TextUtils.isEmpty(method) ? "GET,POST,PUT,DELETE,OPTIONS" : method);
        String allowHeaders = requestHeaders.get("access-control-request-headers");
        if (!TextUtils.isEmpty(allowHeaders)) {
            headers.put("Access-Control-Allow-Headers", allowHeaders);
        }
        return headers;
    }

    /**
     * The headers to send on and the request's content type. The WebView hands out no request
     * body, so the body is empty.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static WebResourceRequestAnalysisHeaderData analysisHeader(WebResourceRequest request) {
        WebResourceRequestAnalysisHeaderData data = new WebResourceRequestAnalysisHeaderData();
        data.requestHeaders = request.getRequestHeaders() == null
                ? new HashMap<String, String>() : new HashMap<>(request.getRequestHeaders());
        data.contentType = lowerCaseKeys(data.requestHeaders).get("content-type");
        data.body = null;
        return data;
    }

    private static Map<String, String> lowerCaseKeys(Map<String, String> headers) {
        Map<String, String> lower = new HashMap<>();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null) {
                    lower.put(entry.getKey().toLowerCase(), entry.getValue());
                }
            }
        }
        return lower;
    }
}
