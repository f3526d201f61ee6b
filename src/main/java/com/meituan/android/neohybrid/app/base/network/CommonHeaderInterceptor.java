/*
 * Network interceptor that fills in default charset, Content-Type and language headers. It also
 * handles request tracing: a request can carry a "neo_request_trace_id" header, which is taken off
 * before sending. After the response arrives, that trace id is used to log all response headers
 * and to store them as JSON in the framework data store.
 */
package com.meituan.android.neohybrid.app.base.network;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * 添加一些基本头，基本的header处理，如trace_id处理
 */
public final class CommonHeaderInterceptor implements Interceptor2 {
    public final void addHeaderIfAbsent(Request request, Request.Builder builder, String key, String value) {
        // HeaderNamePredicate matches names without regard to case and ignores headers whose value
        // is null or "null". Such a header therefore counts as absent, and the default is added.
        boolean absent = request.headers().stream().noneMatch(new HeaderNamePredicate(key));
        if (absent) {
            // 没有，直接默认添加
            builder.addHeader(key, value);
        } else if ("null".equalsIgnoreCase(request.header(key))) {
            // 值为"null"字符串时移除该头
            builder.removeHeader(key);
        }
    }

    @Override
    public final RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        // Each default applies only when the caller did not set the header, so values set by the
        // caller are kept.
        addHeaderIfAbsent(request, builder, "charset", "utf-8");
        addHeaderIfAbsent(request, builder, "Content-Type", "application/json; charset=UTF-8");

        NeoFramework.getNeoContext().getAppInfo();
        addHeaderIfAbsent(request, builder, "language", "zh_CN");
        /*
            执行请求
         */
        builder.removeHeader("neo_request_trace_id");
        RawResponse rawResponse = chain.proceed(builder.build());
        // 只上报声明了请求跟踪ID的接口的响应头
        try {
            String traceId = null;
            for (Header h : request.headers()) {
                if (h != null && "neo_request_trace_id".equals(h.getName())) {
                    traceId = h.getValue();
                    builder.removeHeader("neo_request_trace_id");
                    break;
                }
            }
            // Only requests that declared a trace id get their response headers recorded, for
            // example id "t1" stores {"Date": "...", ...} under key "t1".
            if (!TextUtils.isEmpty(traceId)) {
                JsonObject extendInfo = new JsonObject();
                for (Header h : rawResponse.headers()) {
                    if (h != null) {
                        extendInfo.addProperty(h.getName(), h.getValue());
                    }
                }
                NeoFramework.getNeoContext().getServiceManager().getLogger().log("trace " + traceId + ": " + extendInfo, "trace");
                NeoFramework.getNeoContext().getDataStore().putParam(traceId, extendInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rawResponse;
    }
}
