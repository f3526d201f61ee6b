/*
 * Records one TrafficRecord per OkHttp 2 request while the traffic monitor switch is on. intercept
 * fills a TrafficRecord.Builder with the library name, start time, network type and app state, and
 * hands it to a TrafficTracer through attachRecord. It sets status, end time and duration after
 * the call returns or fails. Successful responses get a body routed through the tracer's wrapped
 * stream, while failures go to tracer.error and are rethrown. onWrapper adds the instance as an
 * application interceptor.
 */
package com.meituan.metrics.traffic.okhttp;

import android.content.Context;
import android.support.annotation.Keep;

import com.meituan.android.common.metricx.helpers.AppStateHelper;
import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.android.common.metricx.utils.NetworkUtils;
import com.meituan.metrics.traffic.TrafficConfig;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.TrafficTracer;
import com.meituan.metrics.traffic.TrafficTracerFactory;
import com.meituan.metrics.traffic.reflection.WrapperHook;
import com.meituan.metrics.traffic.report.TrafficMonitorSwitch;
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
public class OkHttp2RequestInterceptor implements Interceptor, WrapperHook {
  /**
   * Maps each header name to all its values and returns an empty map for null headers.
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
    // With monitoring off, no record or tracer is created and the request passes straight through.
    if (!TrafficMonitorSwitch.getInstance().isEnabled()) {
      return chain.proceed(chain.request());
    }

    TrafficRecord.Builder builder = new TrafficRecord.Builder();
    builder.isCustom = false;
    builder.networkLib = "okhttp2";
    builder.startTime = System.currentTimeMillis();

    Context context = AppContextHolder.INSTANCE.getContext();
    // networkType stays unset when no application context is available.
    if (context != null) {
      builder.networkType = NetworkUtils.getNetworkType(context);
    }
    builder.appState = AppStateHelper.getInstance().getAppState();

    Request request = chain.request();
    TrafficTracer tracer = TrafficTracerFactory.create(request.urlString(), TrafficConfig.getInstance());
    tracer.onRequest(request.method(), toMultimap(request.headers()));

    // calculate request body size, if any
    long size = request.body() != null ? request.body().contentLength() : 0L;
    tracer.onRequestBodySize(size);
    // The builder is attached before proceed, and the status and timing fields below are written
    // into this same builder object afterwards.
    tracer.attachRecord(builder);
    Response response;
    try {
      response = chain.proceed(request);
      builder.status = "" + response.code();
      ResponseBody body = response.body();
      // endTime is taken once the response headers are back and before the body is read, so
      // duration leaves out the body download. For example, a start of 1000 and an end of 1250
      // give 250 ms.
      builder.endTime = System.currentTimeMillis();
      builder.duration = builder.endTime - builder.startTime;
      tracer.onResponse(response.code(), response.message(), toMultimap(response.headers()));
      return response
              .newBuilder()
              .body(ResponseBody.create(body.contentType(), body.contentLength(), Okio.buffer(Okio.source(tracer.wrapResponseStream(body.byteStream())))))
              .build();
    } catch (Exception e) {
      // The failure path records timing the same way, then rethrows the original exception so
      // callers see the failure unchanged.
      builder.endTime = System.currentTimeMillis();
      builder.duration = builder.endTime - builder.startTime;
      tracer.error(e);
      throw e;
    }
  }

  @Override
  public void onWrapper(Object client) {
    if (!(client instanceof OkHttpClient)) {
      return;
    }
    ((OkHttpClient) client).interceptors().add(this);
  }
}
