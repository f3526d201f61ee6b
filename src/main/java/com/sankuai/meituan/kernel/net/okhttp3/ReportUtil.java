package com.sankuai.meituan.kernel.net.okhttp3;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tags of the kernel's request reports. As an interceptor it sits just inside MetricsInterceptor
 * and times the exchange up to the response headers (the time to first byte), which appendTags
 * then reports on the same thread.
 */
public final class ReportUtil implements Interceptor {

    /** host + path of requests that are never reported (the report uploads themselves). */
    public static final Set<String> ignoredPaths = ConcurrentHashMap.newKeySet();

    private static final ThreadLocal<Long> ttfb = new ThreadLocal<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        long start = System.currentTimeMillis();
        ttfb.remove();
        Response response = chain.proceed(chain.request());
        ttfb.set(System.currentTimeMillis() - start);
        return response;
    }

    public static boolean isIgnored(String urlPath) {
        return urlPath != null && ignoredPaths.contains(urlPath);
    }

    public static void appendCommonTags(JSONObject customTags) {
        try {
            customTags.put("net_time", System.currentTimeMillis());
            customTags.put("net_thread", Thread.currentThread().getName());
        } catch (JSONException ignored) {
        }
    }

    /**
     * The result code, the method and host of the request, the error's class and the time to
     * first byte (when the exchange got that far).
     */
    public static void appendTags(JSONObject customTags, int code, Throwable error, Request request, Response response) {
        try {
            customTags.put("net_result_code", code);
            if (request != null) {
                customTags.put("net_method", request.method());
                customTags.put("net_host", request.url().host());
            }
            if (error != null) {
                customTags.put("net_error", error.getClass().getName());
            }
            if (response != null) {
                customTags.put("net_http_code", response.code());
            }
            Long time = ttfb.get();
            if (time != null) {
                customTags.put("net_ttfb_time", time);
            }
        } catch (JSONException ignored) {
        }
    }
}
