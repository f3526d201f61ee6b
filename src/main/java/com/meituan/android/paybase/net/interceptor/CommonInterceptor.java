/*
 * Rewrites each request's URL so it also carries the provider's common query parameters. Requests
 * pass unchanged when there is no provider or its common string is empty. Keys the URL already has
 * are left alone.
 */
package com.meituan.android.paybase.net.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.paybase.config.PayBaseProvider;
import com.meituan.android.paybase.config.PayConfig;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * Adds the provider's common query part (PayBaseProvider.getCommonParam()) to every request. A key
 * the request already carries keeps its own value.
 */
public final class CommonInterceptor implements Interceptor2 {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        PayBaseProvider provider = PayConfig.getProvider();
        if (provider == null) {
            return chain.proceed(request);
        }
        String common = provider.getCommonParam();
        if (TextUtils.isEmpty(common)) {
            return chain.proceed(request);
        }
        Uri uri = Uri.parse(request.url());
        // Prefixing "?" lets Uri parse the bare "k=v&k2=v2" string as a query part.
        Uri commonUri = Uri.parse("?" + common);
        Uri.Builder builder = uri.buildUpon();
        for (String key : commonUri.getQueryParameterNames()) {
            // getQueryParameter is null only for an absent key; a key present with an empty value
            // returns "" and is kept. Example: URL "?a=9" with common "a=1&b=2" becomes
            // "?a=9&b=2".
            if (uri.getQueryParameter(key) == null) {
                builder.appendQueryParameter(key, commonUri.getQueryParameter(key));
            }
        }
        return chain.proceed(request.newBuilder().url(builder.build().toString()).build());
    }
}
