/*
 * Copies the WebView cookie stored for a request's URL into that request's Cookie header, then
 * passes it down the interceptor chain. The header is skipped when the URL's path is in the app's
 * no-cookie list or when no cookie exists for that URL.
 */
package com.meituan.android.recce.common.bridge.request.interceptor;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.meituan.android.recce.AppInfo;
import com.meituan.android.recce.RecceAppInfo;
import com.meituan.android.recce.common.bridge.request.exception.RequestException;
import com.meituan.android.recce.common.bridge.request.utils.NetworkConfigUtils;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.io.IOException;
import java.util.List;

public class AddCookiesInterceptor extends RecceBaseInterceptor {

    /**
     * Returns true only when app info is available and its no-cookie list is non-null and contains
     * this exact path string. A missing list or missing app info means cookies are added.
     */
    private boolean hitNoCookiesPath(String path) {
        AppInfo appInfo = RecceAppInfo.getAppInfo();
        if (appInfo != null) {
            List<String> noCookiesPaths = appInfo.getNoCookiesPaths();
            return noCookiesPaths != null && noCookiesPaths.contains(path);
        }
        return false;
    }

    @Override
    RawResponse neoIntercept(Interceptor.Chain chain) throws IOException, RequestException {
        Request.Builder builder = chain.request().newBuilder();
        String url = chain.request().url();
        String cookie = CookieManager.getInstance().getCookie(url);
        // Both conditions must hold; a null or empty cookie from CookieManager leaves the request
        // headers unchanged.
        if (!hitNoCookiesPath(NetworkConfigUtils.getPath(url)) && !TextUtils.isEmpty(cookie)) {
            builder.addHeader("Cookie", cookie);
            if (NetworkConfigUtils.isDebug()) {
                new StringBuilder().append("Cookie: ").append(cookie);
            }
        }
        // The rebuilt request is forwarded in every case, with or without the added header.
        return chain.proceed(builder.build());
    }
}
