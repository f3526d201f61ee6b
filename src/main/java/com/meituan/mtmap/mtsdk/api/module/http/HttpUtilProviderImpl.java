/*
 * Implements HttpUtilProvider with get, post and cancel bodies that do nothing, so no request is
 * sent and the given HttpResponse callback is never invoked.
 */
package com.meituan.mtmap.mtsdk.api.module.http;

import android.net.Uri;

import com.meituan.mtmap.mtsdk.api.provider.HttpResponse;
import com.meituan.mtmap.mtsdk.api.provider.HttpUtilProvider;

import java.util.Map;

public class HttpUtilProviderImpl implements HttpUtilProvider {
    @Override
    public void get(Uri url, Map<String, Object> queryMap, Map<String, Object> headers, HttpResponse callback) {

    }

    @Override
    public void post(Uri url, Map<String, Object> formMap, Map<String, Object> headers, HttpResponse callback) {

    }

    @Override
    public void cancel(HttpResponse tHttpResponse) {

    }
}
