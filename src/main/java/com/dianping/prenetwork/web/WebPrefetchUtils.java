/*
 * Helpers that decide which WebView resource requests prefetch handles and turn those requests
 * into JSON. isIgnoredRequest ignores null URLs, listed hosts, OPTIONS requests and paths ending
 * in a listed static extension. buildRequestJson applies that filter first, then copies headers,
 * method, path, base URL and GET query parameters into a JSONObject. stripQueryString reduces a
 * URL to protocol, host and path, and getUrlMd5 hashes that reduced form. compareVersions orders
 * dotted numeric version strings.
 */
package com.dianping.prenetwork.web;

import android.net.Uri;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;

import com.dianping.prenetwork.PrefetchLogger;
import com.dianping.util.ByteUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class WebPrefetchUtils {
    // Requests to these hosts are never intercepted.
    static HashSet<String> allowedHosts = new HashSet<String>() {{
        add("host1.example");
        add("host2.example");
        add("host3.example");

        add("host4.example");
        add("host5.example");
        add("host6.example");
        add("host7.example");
        add("host8.example");
        add("host9.example");
        add("host10.example");
        add("host11.example");
        add("host12.example");
        add("host13.example");
        add("host14.example");
        add("host15.example");
        add("host16.example");
    }};

    // Static resource extensions whose requests are never intercepted.
    static HashSet<String> staticResourceExtensions = new HashSet<String>() {{
        add("png");
        add("jpg");
        add("gif");
        add("jpeg");
        add("bmp");
        add("tiff");
        add("html");
        add("js");
        add("css");
        add("ico");
        add("woff");
        add("woff2");
    }};

    /**
     * Compares component by component as integers, so 1.10 ranks above 1.9, unlike a string
     * compare; returns -1, 0 or 1, and a non-numeric component makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static int compareVersions(String version1, String version2) {
        String[] v1Components = version1.split("\\.");
        String[] v2Components = version2.split("\\.");

        int minLength = Math.min(v1Components.length, v2Components.length);

        for (int i = 0; i < minLength; i++) {
            int v1Part = Integer.parseInt(v1Components[i]);
            int v2Part = Integer.parseInt(v2Components[i]);

            if (v1Part < v2Part) {
                return -1;
            } else if (v1Part > v2Part) {
                return 1;
            }
        }

        // When all shared components are equal the longer string wins, so 1.2.0 compares greater
        // than 1.2 even though the extra part is zero.
        if (v1Components.length == v2Components.length) {
            return 0;
        } else {
            return v1Components.length > v2Components.length ? 1 : -1;
        }
    }

    @Nullable
    @RequiresApi(api = 21)
    public static JSONObject buildRequestJson(WebResourceRequest resourceRequest) throws JSONException {
        Map<String, String> requestHeaders = resourceRequest.getRequestHeaders();
        Uri uri = resourceRequest.getUrl();
        if (WebPrefetchUtils.isIgnoredRequest(resourceRequest)) {
            return null;
        }
        String path = uri.getPath();
        if (path != null && path.startsWith("//")) {
            // Drop the duplicated leading slash.
            path = path.substring(1);
        }
        PrefetchLogger.log("shouldInterceptRequest:" + resourceRequest.getUrl().toString());

        JSONObject requestJson = new JSONObject();

        // A null header map leaves the headers key out entirely rather than writing an empty
        // object.
        if (requestHeaders != null) {
            JSONObject headerJson = new JSONObject();
            for (String key : requestHeaders.keySet()) {
                headerJson.put(key, requestHeaders.get(key));
            }
            requestJson.put("headers", headerJson);
        }
        requestJson.put("method", resourceRequest.getMethod());
        requestJson.put("url", path);
        requestJson.put("baseURL", uri.getScheme() + "://" + uri.getHost());
        if ("GET".equals(resourceRequest.getMethod())) {
            JSONObject params = new JSONObject();
            for (String name : uri.getQueryParameterNames()) {
                if (!TextUtils.isEmpty(name)) {
                    // getQueryParameter yields only the first value, so ?id=1&id=2 stores id as 1.
                    params.put(name, uri.getQueryParameter(name));
                }
            }
            if (params.length() > 0) {
                requestJson.put("params", params);
            }
        }
        return requestJson;
    }

    public static String stripQueryString(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        try {
            URL urlObj = new URL(url);
            url = urlObj.getProtocol() + "://" + urlObj.getHost() + urlObj.getPath();
        } catch (MalformedURLException e) {
            PrefetchLogger.logException(e);
        }
        return url;
    }

    /**
     * A malformed URL is hashed in its original form, query included. A null or empty URL, or any
     * exception, gives an empty string.
     */
    public static String getUrlMd5(String url) {
        try {
            String urlWithoutQuery = stripQueryString(url);
            if (TextUtils.isEmpty(urlWithoutQuery)) {
                return "";
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // Hashes the UTF-8 bytes of the stripped URL, so URLs that differ only in port, query
            // or fragment produce the same digest string.
            digest.update(urlWithoutQuery.getBytes(StandardCharsets.UTF_8));
            return ByteUtils.bytesToHex(digest.digest());
        } catch (Exception e) {
            PrefetchLogger.logException(e);
            return "";
        }
    }

    @RequiresApi(api = 21)
    public static boolean isIgnoredRequest(WebResourceRequest resourceRequest) {
        Uri uri = resourceRequest.getUrl();

        if (uri == null) {
            return true;
        }

        // Only non-empty URLs on hosts outside allowedHosts are examined further; every other case
        // falls through to true.
        if (!TextUtils.isEmpty(stripQueryString(uri.toString())) && !allowedHosts.contains(uri.getHost())) {
            if ("OPTIONS".equals(resourceRequest.getMethod())) {
                return true;
            }
            // The decision rests on the text after the last dot of the final path segment.
            // /img/a.png is ignored, while /api/list has extension list and is kept. A segment
            // made only of dots splits into an empty array and falls through.
            String path = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(path)) {
                String[] parts = path.split("\\.");

                if (parts.length > 0) {
                    String extension = parts[parts.length - 1];
                    return staticResourceExtensions.contains(extension);
                }
            }
        }
        return true;
    }
}
