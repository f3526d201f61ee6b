/*
 * Interceptor that the call manager installs on its Retrofit instance: requests to the host
 * downloads.example are handed to the manager's fallback interceptor when one is set, and all
 * others proceed down the chain.
 */
package com.sankuai.meituan.retrofit2.downloader;

import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

public final class HostRoutingInterceptor implements Interceptor2 {
    public final RetrofitCallManager downloader;

    public HostRoutingInterceptor(final RetrofitCallManager downloader) {
        this.downloader = downloader;
    }

    @Override
    public final RawResponse intercept(final Chain chain) throws IOException {
        // Any exception while parsing the URL or reading its host is swallowed, and the request
        // proceeds normally.
        try {
            final String host = HttpUrl.parse(chain.request().url()).host();
            if (this.downloader.fallbackInterceptor != null && host.equals("downloads.example")) {
                return this.downloader.fallbackInterceptor.intercept(chain);
            }
        } catch (Exception ex) {
        }
        return chain.proceed(chain.request());
    }
}
