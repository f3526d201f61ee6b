/*
 * Hooks an OkHttp 2 client for traffic tracing. onWrapper registers this class as a network
 * interceptor, then lets OkHttp2RequestInterceptor and OkHttp2PrivacyInterceptor add their own
 * interceptors to the same client. For each request, intercept builds a TrafficTracer from the URL
 * and the shared TrafficConfig. It reports the method, headers and body size, then the response
 * status and headers. Finally it swaps in a body whose bytes flow through the tracer's wrapped
 * stream.
 */
package com.meituan.metrics.traffic.okhttp;

import android.support.annotation.Keep;

import com.meituan.metrics.traffic.TrafficConfig;
import com.meituan.metrics.traffic.TrafficTracer;
import com.meituan.metrics.traffic.TrafficTracerFactory;
import com.meituan.metrics.traffic.reflection.WrapperHook;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okio.Okio;

// OkHttp 2.x
@Keep
public class OkHttp2Interceptor implements Interceptor, WrapperHook {
  /**
   * Maps each header name to the list of all its values; null headers give an empty map.
   */
  private Map<String, List<String>> toMultimap(Headers headers) {
    Map<String, List<String>> multimap = new LinkedHashMap<>();
    if (headers == null) {
      return multimap;
    }
    Set<String> keys = headers.names();
    for (String tmp : keys) {
      multimap.put(tmp, headers.values(tmp));
    }
    return multimap;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    TrafficTracer tracer = TrafficTracerFactory.create(request.urlString(), TrafficConfig.getInstance());
    tracer.onRequest(request.method(), toMultimap(request.headers()));

    // calculate request body size, if any
    long size = request.body() != null ? request.body().contentLength() : 0L;
    // The size is 0 when there is no body, and -1 when the RequestBody leaves its length unknown.
    tracer.onRequestBodySize(size);

    Response response = chain.proceed(request);
    ResponseBody body = response.body();
    tracer.onResponse(response.code(), response.message(), toMultimap(response.headers()));
    // The rebuilt body keeps the original content type and length, so only the byte source changes
    // and the caller's reads pass through the tracer's stream.
    return response
        .newBuilder()
        .body(ResponseBody.create(body.contentType(), body.contentLength(), Okio.buffer(Okio.source(tracer.wrapResponseStream(body.byteStream())))))
        .build();
  }

  @Override
  public void onWrapper(Object client) {
    if (!(client instanceof OkHttpClient)) {
      return;
    }
    ((OkHttpClient) client).networkInterceptors().add(this);

    WrapperHook requestHook = new OkHttp2RequestInterceptor();
    requestHook.onWrapper(client);

    new OkHttp2PrivacyInterceptor().onWrapper(client);
  }
}
