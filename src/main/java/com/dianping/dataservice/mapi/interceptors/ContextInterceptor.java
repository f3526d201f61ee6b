/*
 * Adds a User-Agent header naming the app's package and version to each request that lacks one.
 * The value is built once and cached in userAgent. A request that already has a non-empty
 * User-Agent, or any request when there is no context, passes on unchanged.
 */
package com.dianping.dataservice.mapi.interceptors;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import java.util.HashMap;

import rx.Observable;

/**
 * Names the app in each request that doesn't name itself: a User-Agent of the package and its
 * version.
 */
public final class ContextInterceptor implements RxInterceptor {

    public final Context context;
    public String userAgent;

    public ContextInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Observable<Response> intercept(Chain chain) {
        Request request = chain.request();
        HashMap<String, String> headers = request.headers();
        // An existing non-empty User-Agent is kept. Only a missing or empty one is replaced.
        if (context != null && (headers == null || TextUtils.isEmpty(headers.get("User-Agent")))) {
            Request.Builder builder = request.newBuilder();
            builder.addHeaders("User-Agent", userAgent());
            request = builder.build();
        }
        return chain.proceed(request);
    }

    private String userAgent() {
        // A null value means not built yet. Once built, the same string is reused for every later
        // request.
        if (userAgent == null) {
            String version = "";
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = info.versionName == null ? "" : info.versionName;
            } catch (Exception ignored) {
            }
            // With package com.example.app at version 1.2, this gives "MApi 1.1 (com.example.app
            // 1.2; Android)". If the version lookup fails, the version part is empty.
            userAgent = "MApi 1.1 (" + context.getPackageName() + " " + version + "; Android)";
        }
        return userAgent;
    }
}
