/*
 * Adds the common query parameters to a request only when its url starts with the app's base URL,
 * then passes the request on down the chain. The request is rebuilt once, with every missing
 * parameter added through append.
 */
package com.meituan.retail.app.android.network.interceptors;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * Adds the app's common query parameters (device uuid, app version, platform, city) to each
 * request to the app's own server; a parameter the request already has is kept.
 */
public final class CommonParamsInterceptor implements Interceptor2 {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        AppInitManager app = AppInitManager.getInstance();
        String baseUrl = app.getBaseUrl();
        String url = request.url();
        // A request to any other host, or any request when no base URL is known, goes on
        // unchanged, so no other server gets these parameters.
        if (url == null || TextUtils.isEmpty(baseUrl) || !url.startsWith(baseUrl)) {
            return chain.proceed(request);
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        append(uri, builder, "uuid", app.getUuid());
        append(uri, builder, "version_name", app.getVersionName());
        append(uri, builder, "utm_medium", "android");
        append(uri, builder, "ci", String.valueOf(app.getCityId()));
        return chain.proceed(request.newBuilder().url(builder.build().toString()).build());
    }

    private static void append(Uri uri, Uri.Builder builder, String name, String value) {
        // The check reads the original uri, not the builder, so a parameter the url already has is
        // never added twice; for example, "...?ci=10" keeps ci=10 and gets no second ci.
        if (!TextUtils.isEmpty(value) && uri.getQueryParameter(name) == null) {
            builder.appendQueryParameter(name, value);
        }
    }
}
