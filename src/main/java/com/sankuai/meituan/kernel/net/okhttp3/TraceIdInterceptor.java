/*
 * Adds an M-TraceId header to requests that have no non-empty one, but only when the common tunnel
 * config has its trace-id switch on and lists the request's host. All other requests pass through
 * untouched.
 */
package com.sankuai.meituan.kernel.net.okhttp3;

import android.text.TextUtils;

import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * TraceId拦截器
 */

public final class TraceIdInterceptor implements Interceptor {

  @Override
  public final Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    String traceId = request.header("M-TraceId");
    // 如果请求头中包含TraceId字段，直接放行请求
    if (!TextUtils.isEmpty(traceId)) {
      return chain.proceed(request);
    }
    // 通用规则过滤：仅对配置的域名列表添加TraceId字段
    boolean filter = false;
    NetTunnelConfig.TunnelConfig cfg = NetTunnelConfig.getCommonConfig();
    // A null config, a switch that is off, or a null or empty host list all leave filter false, so
    // no header is added.
    if (cfg != null && cfg.traceIdSwitch && cfg.traceIdHostList != null && !cfg.traceIdHostList.isEmpty()) {
      HttpUrl originalHttpUrl = request.url();
      for (String host : cfg.traceIdHostList) {
        // Exact string match against the URL host; an entry for a parent domain does not match its
        // subdomains.
        if (host.equals(originalHttpUrl.host())) {
          filter = true;
          break;
        }
      }
    }
    if (!filter) {
      return chain.proceed(request);
    }
    Request.Builder builder = request.newBuilder();
    // The value comes from a_2.n(). This line is reached only when no non-empty M-TraceId was
    // present.
    builder.addHeader("M-TraceId", com.alipay.sdk.m.l.a_2.n());
    return chain.proceed(builder.build());
  }
}
