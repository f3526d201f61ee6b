/*
 * Applies a per-endpoint timeout from the remote downgrade config. The request's URL path is
 * looked up in the config's request map, and if there is an entry with a positive timeout, the
 * request is rebuilt with that timeout. A missing config, map or entry lets the original request
 * through unchanged.
 */
package com.meituan.android.paybase.net.interceptor;

import android.net.Uri;

import com.meituan.android.paybase.downgrading.PayConfigManager;
import com.meituan.android.paybase.downgrading.PayHornConfigBean;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.Map;

public final class PayTimeoutInterceptor implements Interceptor2 {

  @Override
  public final RawResponse intercept(Chain chain) throws IOException {
    Request request = chain.request();
    try {
      PayHornConfigBean hornConfig = PayConfigManager.getInstance().getConfig();
      if (hornConfig == null) {
        return chain.proceed(chain.request());
      }
      Map<String, PayRequestConfig> requestConfigMap = hornConfig.getRequestConfigs();
      if (requestConfigMap == null) {
        return chain.proceed(chain.request());
      }
      Uri uri = Uri.parse(request.url());
      String path = uri.getPath();
      // The key is the bare path, so host and query string play no part, but the path must match
      // exactly.
      PayRequestConfig requestConfig = requestConfigMap.get(path);
      if (requestConfig != null) {
        Request.Builder requestBuilder = request.newBuilder();
        int timeout = requestConfig.getTimeout();
        // A zero or negative timeout keeps the request's existing timeout, even though a new
        // request is still built.
        if (timeout > 0) {
          requestBuilder.timeout(timeout);
        }
        request = requestBuilder.build();
      }
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      // IOException from proceeding is rethrown above. Any other failure, such as a runtime error
      // while reading the config, sends the untouched original request instead.
      return chain.proceed(chain.request());
    }
    return chain.proceed(request);
  }
}
