/*
 * Rewrites every outgoing request so that its scheme and authority come from the configured pay
 * provider's host string, then hands the rebuilt request to the rest of the chain.
 */
package com.meituan.android.paybase.net.interceptor;

import android.net.Uri;

import com.meituan.android.paybase.config.PayBaseProvider;
import com.meituan.android.paybase.config.PayConfig;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

public final class PayHostInterceptor implements Interceptor2 {

  @Override
  public final RawResponse intercept(Chain chain) throws IOException {
    Request originalRequest = chain.request();
    String url = originalRequest.url();
    PayBaseProvider payBaseProvider = PayConfig.getProvider();
    if (payBaseProvider != null) {
      Uri originalUri = Uri.parse(url);
      Uri.Builder newUriBuilder = originalUri.buildUpon();
      Uri newProtocol = Uri.parse(payBaseProvider.getHost());
      // Only the scheme and authority are replaced, so the path, query and fragment survive; a
      // request for /pay/x on any host goes to /pay/x on the provider's host.
      newUriBuilder = newUriBuilder.scheme(newProtocol.getScheme()).authority(newProtocol.getAuthority());
      url = newUriBuilder.toString();
    }
    // Without a provider the URL is kept, but the request is still rebuilt before it proceeds.
    Request newReq = originalRequest.newBuilder().url(url).build();
    return chain.proceed(newReq);
  }
}
