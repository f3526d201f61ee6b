/*
 * Interceptor that forwards each request down the chain unchanged and returns the resulting
 * response as is.
 */
package com.sankuai.meituan.kernel.net.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 不做任何处理
 */

public final class PassThroughInterceptor implements Interceptor {

  @Override
  public final Response intercept(Chain chain) throws IOException {
    return chain.proceed(chain.request());
  }
}
