package com.meituan.retail.c.android.web;

import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.dianping.prenetwork.PrefetchModel;
import com.dianping.prenetwork.PrefetchModelCache;
import com.dianping.prenetwork.web.WebPrefetchUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers a page's data request from a prefetched result: the prefetch model whose url is the
 * request's (queries aside) and that holds a result gives the response body, as JSON.
 */
public class PreNetworkAdapter {

    public WebResourceResponse intercept(WebResourceRequest request) {
        if (request == null || request.getUrl() == null || WebPrefetchUtils.isIgnoredRequest(request)) {
            return null;
        }
        String url = WebPrefetchUtils.stripQueryString(request.getUrl().toString());
        for (PrefetchModel model : PrefetchModelCache.getInstance().getModels().values()) {
            if (model.result != null && !TextUtils.isEmpty(model.fullUrl)
                    && TextUtils.equals(url, WebPrefetchUtils.stripQueryString(model.fullUrl))) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Access-Control-Allow-Origin", "*");
                byte[] body = model.result.toString().getBytes(StandardCharsets.UTF_8);
                return new WebResourceResponse("application/json", "utf-8", 200, "OK", headers,
                        new ByteArrayInputStream(body));
            }
        }
        return null;
    }
}
