/*
 * Interceptor for document prefetch requests, which are recognised by a doc_prefetch=1 query
 * parameter in the URL. For those requests it builds a user-agent header and sends the request.
 * Each non-empty Set-Cookie value in the response is then written to the WebView CookieManager, so
 * a page loaded later can see those cookies. All other requests pass through unchanged.
 */
package com.meituan.android.neohybrid.app.base.network;

import android.net.Uri;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import com.dianping.titansadapter.TitansWebManager;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.List;

/**
 * 预拉取请求添加UA，并将响应的Set-Cookie写入CookieManager
 */
public final class DocPrefetchCookieInterceptor implements Interceptor2 {
    @NonNull
    @Override
    public final RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newBuilder = request.newBuilder();
        Uri uri = Uri.parse(request.url());
        String docPrefetch = uri.getQueryParameter("doc_prefetch");
        // An absent parameter or any other value, such as "0", skips all prefetch handling.
        if (!"1".equals(docPrefetch)) {
            return chain.proceed(newBuilder.build());
        }
        // 添加 user-agent 头
        String userAgent = request.header("neo_user_agent") + " " + TitansWebManager.ua() + " " + NeoFramework.getInstance().getAppInfo().getAppName() + "/" + NeoFramework.getInstance().getAppInfo().getAppVersion();
        newBuilder.addHeader("user-agent", userAgent);

        RawResponse rawResponse = chain.proceed(newBuilder.build());
        List<Header> headers = rawResponse.headers();
        for (int i = 0; i < headers.size(); i++) {
            // The name match ignores case, so "Set-Cookie" is handled in any spelling.
            if (headers.get(i).getName().equalsIgnoreCase("Set-Cookie")) {
                String setCookie = headers.get(i).getValue();
                if (setCookie != null && !setCookie.isEmpty()) {
                    CookieManager cookieManager = CookieManager.getInstance();
                    // Cookie acceptance is switched on globally if it was off; without this, the
                    // CookieManager would not accept the cookies set below.
                    if (!cookieManager.acceptCookie()) {
                        cookieManager.setAcceptCookie(true);
                    }
                    String url = request.url().toString();
                    // A value like "a=1; Path=/" is stored as one cookie with its attributes,
                    // set against the request URL.
                    cookieManager.setCookie(url, setCookie);
                }
            }
        }
        return rawResponse;
    }
}
