package com.sankuai.titans.proxy.util;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.http.HttpMethod;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a proxied WebView request with OkHttp and turns the answer into what a
 * WebResourceResponse takes.
 */
public final class HttpResponseUtil {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private HttpResponseUtil() {
    }

    public static Response executeHttp(Map<String, String> headers, String url, String method,
                                       RequestBody body) throws IOException {
        return executeHttp(headers, url, method, body, null);
    }

    /** The interceptor, when given, sees the request before it is sent. */
    public static Response executeHttp(Map<String, String> headers, String url, String method,
                                       RequestBody body, Interceptor interceptor) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        String verb = TextUtils.isEmpty(method) ? "GET" : method.toUpperCase();
        if (body == null && HttpMethod.requiresRequestBody(verb)) {
            body = RequestBody.create(null, new byte[0]);
        }
        builder.method(verb, HttpMethod.permitsRequestBody(verb) ? body : null);
        OkHttpClient client = CLIENT;
        if (interceptor != null) {
            client = CLIENT.clone();
            client.interceptors().add(interceptor);
        }
        return client.newCall(builder.build()).execute();
    }

    /** Only a successful HTML answer is handed to the WebView in place of the page. */
    public static boolean canReplaceHtmlHead(Response response) {
        if (response == null || !response.isSuccessful() || response.body() == null) {
            return false;
        }
        String type = response.header("Content-Type");
        return type != null && type.toLowerCase().contains("text/html");
    }

    /** The page's HTML as the proxy fetched it. */
    public static InputStream replaceHtmlHead(Response response) throws IOException {
        return response.body().byteStream();
    }

    /**
     * The response's headers, one value each, for the WebView; its cookies go into the WebView's
     * cookie store for the page's URL.
     */
    public static Map<String, String> getHeaderMapAndSetCookies(Response response, String url) {
        Map<String, String> map = new HashMap<>();
        Headers headers = response.headers();
        for (String name : headers.names()) {
            if ("Set-Cookie".equalsIgnoreCase(name)) {
                CookieManager cookieManager = CookieManager.getInstance();
                for (String cookie : headers.values(name)) {
                    cookieManager.setCookie(url, cookie);
                }
                continue;
            }
            map.put(name, headers.get(name));
        }
        return map;
    }

    /** The mime type (content type without its parameters) and the headers of a response. */
    public static WebResponseMimeAndHeader buildWebResponseMimeAndHeader(Response response) {
        String type = response.header("Content-Type");
        String mime = type == null ? "" : type.split(";")[0].trim();
        Map<String, String> map = new HashMap<>();
        Headers headers = response.headers();
        for (String name : headers.names()) {
            map.put(name, headers.get(name));
        }
        return new WebResponseMimeAndHeader(mime, map);
    }
}
