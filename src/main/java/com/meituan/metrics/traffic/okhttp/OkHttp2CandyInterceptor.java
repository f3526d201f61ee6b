/*
 * Routes OkHttp 2 requests that carry an "mtgsig" header through a fresh OkCandyInterceptor when
 * the privacy check is enabled; every other request continues down the chain unchanged.
 */
package com.meituan.metrics.traffic.okhttp;

import android.support.annotation.Keep;

import com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors.OkCandyInterceptor;
import com.meituan.privacy.PrivacyUtil;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

// OkHttp 2.x
// 带 mtgsig 头的请求交给 OkCandyInterceptor 处理
@Keep
public class OkHttp2CandyInterceptor implements Interceptor {

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    if (!PrivacyUtil.isPrivacyCheckEnabled()) {
      return chain.proceed(request);
    }
    // A new OkCandyInterceptor is built for each such request, and its response is returned as is.
    if (request.header("mtgsig") != null) {
      return new OkCandyInterceptor().intercept(chain);
    }
    return chain.proceed(request);
  }
}
