/*
 * Sends requests through one shared OkHttp client. The client is built with an
 * Ok3CandyInterceptor. send builds a RequestSpec and enqueues it, and an HttpResponseHandler wraps
 * the caller's ResponseCallback to receive the result.
 */
package com.meituan.android.common.aidata.net;

import com.meituan.android.common.aidata.AIData;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.Ok3CandyInterceptor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class HttpCaller {
    public final OkHttpClient client;
    /**
     * The holder class is initialized on the first getInstance call, so the client is built, and
     * MTGuard.init runs, once and lazily under the JVM's class-initialization guarantees.
     */
    public static final class InstanceHolder {
        public static final HttpCaller instance = new HttpCaller();
    }

    public HttpCaller() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        com.alipay.sdk.m.c.g.i(builder);
        MTGuard.init(AIData.getContext());
        builder.addInterceptor(new Ok3CandyInterceptor());
        client = builder.build();
    }

    public static HttpCaller getInstance() {
        return InstanceHolder.instance;
    }

    public final Call send(RequestSpec spec, ResponseCallback handler) {
        // Returns null without sending when the spec is null or build() gives no request.
        // Otherwise the call is enqueued asynchronously and returned to the caller.
        if (spec == null) return null;
        final Request request = spec.build();
        if (request == null) return null;
        final Call call = client.newCall(request);
        if (call != null) call.enqueue(new HttpResponseHandler(this, handler));
        return call;
    }
}
