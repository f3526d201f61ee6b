/*
 * OkHttp interceptor that reads a code and a value from the inherited config and, when isValid
 * accepts them, either sets the request's User-Agent to the value or rewrites the response status
 * to the value parsed as an integer; otherwise the request passes through unchanged.
 */
package com.sankuai.meituan.kernel.net.okhttp3;

import com.sankuai.meituan.kernel.net.base.NetLabConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 头Header覆写拦截器
 */

public final class HeaderOverrideInterceptor extends NetLabConfig implements
    Interceptor {

  @Override
  public final Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    int code = getCode();
    String val = getValue();
    boolean isChanged = isValid(code, val);

    if (!isChanged) {
      return chain.proceed(request);
    }

    if (isSpecialCode(code)) {
      return chain.proceed(
          request.newBuilder().header("User-Agent", val).build());
    } else {
      // Non-special codes leave the outgoing request alone and change only the status of the
      // response the chain returned.
      Response rsp = chain.proceed(request);
      Response newRsp = rsp.newBuilder().code(Integer.valueOf(val))
          .build();
      return newRsp;
    }
  }
}
