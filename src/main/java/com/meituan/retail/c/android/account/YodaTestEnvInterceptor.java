package com.meituan.retail.c.android.account;

import android.net.Uri;

import com.meituan.android.yoda.plugins.PluginManager;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * Points the verification (Yoda) requests of passport at the verification server that the Yoda
 * plugins name, while they run against a test environment (net env other than 1).
 */
public class YodaTestEnvInterceptor implements Interceptor {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        PluginManager plugins = PluginManager.getInstance();
        if (request != null && request.url() != null && request.url().contains("/yoda/")
                && plugins.getNetEnvProvider().getNetEnv() != 1) {
            Uri base = Uri.parse(plugins.getBaseUrl(false));
            Uri url = Uri.parse(request.url()).buildUpon()
                    .scheme(base.getScheme())
                    .encodedAuthority(base.getEncodedAuthority())
                    .build();
            request = request.newBuilder().url(url.toString()).build();
        }
        return chain.proceed(request);
    }
}
