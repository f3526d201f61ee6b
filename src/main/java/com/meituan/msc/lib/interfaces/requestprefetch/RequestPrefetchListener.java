package com.meituan.msc.lib.interfaces.requestprefetch;

import com.google.gson.JsonElement;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.util.Map;

/**
 * Takes over a page's prefetch request: it gets the URL, method, headers and body (null unless
 * POST) and completes the future with the response, or exceptionally with the failure.
 */
public interface RequestPrefetchListener {
    void onPrefetch(String url, String method, Map<String, String> headers, JsonElement body,
                    CompletableFuture<Response<ResponseBody>> future);
}
