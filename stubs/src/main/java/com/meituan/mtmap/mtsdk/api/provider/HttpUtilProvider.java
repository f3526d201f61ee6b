package com.meituan.mtmap.mtsdk.api.provider;

import android.net.Uri;

import java.util.Map;

/** Map renderer stand-in (not rebuilt): the HTTP client the renderer fetches through. */
public interface HttpUtilProvider {
    void get(Uri url, Map<String, Object> queryMap, Map<String, Object> headers, HttpResponse callback);

    void post(Uri url, Map<String, Object> formMap, Map<String, Object> headers, HttpResponse callback);

    void cancel(HttpResponse callback);
}
