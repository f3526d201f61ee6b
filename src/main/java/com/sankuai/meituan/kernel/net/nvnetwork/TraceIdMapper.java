/*
 * Rx mapping step that CatCommandInterceptor applies to each response. It builds a monitoring map
 * through DpMonitorUtil.buildCatExtendMap with the label "shark" and the status code. It adds an
 * M-TraceId, taken from the request headers or else the response headers. The map is then merged
 * into the response's cat extend map, and the same response object is returned.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.sankuai.meituan.kernel.net.utils.DpMonitorUtil;

import java.util.Map;
import java.util.Objects;

import rx.functions.Func1;

public final class TraceIdMapper implements Func1<Response, Response> {
    public final CatCommandInterceptor interceptor;
    public final Request request;

    public TraceIdMapper(CatCommandInterceptor catCommandInterceptor, Request request) {
        this.interceptor = catCommandInterceptor;
        this.request = request;
    }

    @Override
    public Response call(Response response) {
        CatCommandInterceptor catCommandInterceptor = this.interceptor;
        Request request = this.request;
        // Throws NullPointerException if the mapper was built without an interceptor.
        Objects.requireNonNull(catCommandInterceptor);
        // When the request or the response is null, the response is returned without changes.
        if (request != null && response != null) {
            int statusCode = response.statusCode();
            request.url();
            String traceId = null;
            Map catMap = DpMonitorUtil.buildCatExtendMap("shark", statusCode, null);
            if (request.headers() != null) {
                traceId = request.headers().get("M-TraceId");
            }
            // The request's trace ID wins. The response header is used only when the request has
            // none: an empty request value and a response value "abc" give "abc".
            if (TextUtils.isEmpty(traceId) && response.headers() != null) {
                traceId = response.headers().get("M-TraceId");
            }
            if (!TextUtils.isEmpty(traceId)) {
                catMap.put("M-TraceId", traceId);
            }
            Map<String, String> catExtendMap = response.getCatExtendMap();
            // A response without a map gets the built one. Otherwise the entries are merged in,
            // and keys present in both take the built map's values.
            if (catExtendMap == null) {
                response.setCatExtendMap(catMap);
            } else {
                catExtendMap.putAll(catMap);
            }
        }
        return response;
    }
}
