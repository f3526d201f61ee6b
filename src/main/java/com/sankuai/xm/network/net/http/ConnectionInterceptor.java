/*
 * Terminal step of the interceptor chain, which turns the Request2 into one blocking HttpUtil call
 * and copies the result into a new Response2. It chooses the target URL and headers first, then
 * the method from the request type, and then maps the result's status, body, headers and a port
 * value. It never calls chain.proceed, so interceptors placed after it are never reached.
 */
package com.sankuai.xm.network.net.http;

import android.text.TextUtils;

import com.sankuai.xm.network.httpurlconnection.HttpUtil;
import com.sankuai.xm.network.net.Request2;
import com.sankuai.xm.network.net.Response2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConnectionInterceptor implements ChainInterceptor {

    @Override
    public final Response2 intercept(final RealChain chain) throws Exception {
        Request2 req = chain.getRequest();
        // Timeouts are narrowed from long to int for HttpUtil; RealCall has already replaced
        // non-positive values with 10000.
        int readTimeout = (int) req.getReadTimeout();
        int connectionTimeout = (int) req.getConnectTimeout();
        String actualUrl = req.getUrl();
        Map<String, String> headers = req.getHeaders();
        // A non-empty fallback URL replaces the main URL, and only then are extra headers merged
        // in; when headers is the request's own map, putAll changes that map as well.
        if (!TextUtils.isEmpty(req.getFallbackUrl())) {
            actualUrl = req.getFallbackUrl();
            if (headers == null) {
                headers = new HashMap<>();
            }
            if (req.getExtraHeaders() != null) {
                headers.putAll(req.getExtraHeaders());
            }
        }
        final HttpUtil.HttpResult httpResult;
        // The type codes are 0 GET, 1 POST, 2 PUT and 3 DELETE, and a null body is sent as an
        // empty string for POST and PUT.
        switch (req.getType()) {
            case 0:
                // Get
                httpResult = HttpUtil.get(actualUrl, headers, readTimeout, connectionTimeout);
                break;

            case 1:
                // Post
                httpResult = HttpUtil.post(actualUrl, req.getBody() != null ? req.getBody() : "",
                        headers, readTimeout, connectionTimeout);
                break;

            case 2:
                // Put
                httpResult = HttpUtil.put(actualUrl, req.getBody() != null ? req.getBody() : "",
                        headers, readTimeout, connectionTimeout);
                break;

            case 3:
                // Delete
                httpResult = HttpUtil.delete(actualUrl, headers, readTimeout, connectionTimeout);
                break;

            default:
                throw new IllegalArgumentException("unsupported request type: " + req.getType());
        }

        //实际生效端口
        int actualPort = 0;
        // The port value comes from the original URL, not the fallback: an https URL gives 8,
        // while http, empty or any other scheme gives 0.
        if (!TextUtils.isEmpty(req.getUrl()) && req.getUrl().startsWith("https://")) {
            actualPort = 8;
        } else if (!TextUtils.isEmpty(req.getUrl()) && req.getUrl().startsWith("http://")) {
            actualPort = 0;
        }

        final Response2 response = new Response2();
        response.setStatusCode(httpResult.getStatusCode());
        response.setBody(httpResult.getBody());
        response.setUrl(httpResult.getErrorBody());
        response.setElapsedTime(httpResult.getBytesRead());
        response.setPort(actualPort);
        if (httpResult.getHeaders() != null) {
            Map<String, String> headersCopy = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : httpResult.getHeaders().entrySet()) {
                // Headers without values are dropped and multi-valued ones keep only their first
                // value, so two Set-Cookie entries collapse to the first.
                if (entry.getValue() == null || entry.getValue().isEmpty()) {
                    continue;
                }
                headersCopy.put(entry.getKey(), entry.getValue().get(0));
            }
            response.setHeaders(headersCopy);
        }

        return response;
    }
}
