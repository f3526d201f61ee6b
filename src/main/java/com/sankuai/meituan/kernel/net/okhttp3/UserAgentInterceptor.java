/*
 * Sets the User-Agent header of every request to a cached string taken from
 * DeviceInfo.getDeviceInfo(). When that string is also empty, requests go out unchanged.
 */
package com.sankuai.meituan.kernel.net.okhttp3;

import android.text.TextUtils;

import com.sankuai.meituan.kernel.net.singleton.DeviceInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 设置特定的UA信息给HTTP
 */

public final class UserAgentInterceptor implements Interceptor {

  public String userAgent = null;

  @Override
  public final Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    // Fetched again on every request until a non-empty value is obtained; after that the cached
    // value is reused.
    if (TextUtils.isEmpty(userAgent)) {
      userAgent = DeviceInfo.getDeviceInfo();
    }
    if (!TextUtils.isEmpty(userAgent)) {
      request = request.newBuilder().header("User-Agent", userAgent).build();
    }
    return chain.proceed(request);
  }
}
