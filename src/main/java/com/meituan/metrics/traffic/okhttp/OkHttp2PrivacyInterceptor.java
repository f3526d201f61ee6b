/*
 * Gates OkHttp 2 requests by host while the privacy check is enabled. onWrapper appends this
 * interceptor and then an OkHttp2CandyInterceptor to the client's application interceptors, so the
 * host decision runs before the header check. For a controlled host, intercept asks PrivacyUtil
 * for a verdict. It then answers locally with an empty 403 or sends the request to a replacement
 * URL.
 */
package com.meituan.metrics.traffic.okhttp;

import android.support.annotation.Keep;

import com.meituan.metrics.traffic.reflection.WrapperHook;
import com.meituan.privacy.PrivacyUtil;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.http.RealResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.Okio;
import okio.Source;
import okio.Timeout;

@Keep
public class OkHttp2PrivacyInterceptor implements Interceptor, WrapperHook {

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    if (!PrivacyUtil.isPrivacyCheckEnabled()) {
      return chain.proceed(request);
    }
    String host = request.httpUrl().host();
    if (PrivacyUtil.isHostControlled(host)) {
      // Action 2 blocks and action 1 redirects; any other action falls through to the unchanged
      // request.
      PrivacyUtil.CheckResult result = PrivacyUtil.checkRequest(1, host);
      if (result.action == 2) {
        // This response is built without going to the network; its body wraps EmptySource, so
        // reading it yields zero bytes.
        return new Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_0)
            .code(403)
            .message("CIPPrivacy forbid request")
            .body(new RealResponseBody(Headers.of(), Okio.buffer(new EmptySource())))
            .build();
      } else if (result.action == 1) {
        return chain.proceed(request.newBuilder().url(result.redirectUrl).build());
      }
    }
    return chain.proceed(request);
  }

  @Override
  public void onWrapper(Object client) {
    if (!(client instanceof OkHttpClient)) {
      return;
    }
    OkHttpClient httpClient = (OkHttpClient) client;

    httpClient.interceptors().add(this);
    httpClient.interceptors().add(new OkHttp2CandyInterceptor());
  }

  /**
   * read returns -1 on every call, which Okio treats as end of stream, so this source is always
   * empty.
   */
  private static class EmptySource implements Source {
    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
      return -1;
    }

    @Override
    public Timeout timeout() {
      return Timeout.NONE;
    }

    @Override
    public void close() throws IOException {
    }
  }
}
