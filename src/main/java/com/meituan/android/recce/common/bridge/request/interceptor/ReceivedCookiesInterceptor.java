/*
 * Sends the request first, then writes each Set-Cookie header of the response into the WebView
 * CookieManager under the request URL and flushes the store. When a cookie carries a Domain
 * attribute matching or enclosing the request host, it is also stored under that domain. The
 * response itself is returned untouched.
 */
package com.meituan.android.recce.common.bridge.request.interceptor;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.meituan.android.recce.common.bridge.request.exception.RequestException;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ReceivedCookiesInterceptor extends RecceBaseInterceptor {

    @Override
    RawResponse neoIntercept(Chain chain) throws IOException, RequestException {
        // Cookies come from the response, so the chain has to run before any cookie handling here.
        final RawResponse response = chain.proceed(chain.request());
        List<Header> headers = response.headers();
        CookieManager cookieManager = CookieManager.getInstance();
        if (headers != null && headers.size() > 0) {
            for (Header header : headers) {
                String headerName = header.getName();
                // Header names are matched case-insensitively by lowercasing them with the default
                // locale.
                if (!TextUtils.isEmpty(headerName) && TextUtils.equals(headerName.toLowerCase(Locale.getDefault()), "set-cookie")) {
                    String headerValue = header.getValue();
                    if (!TextUtils.isEmpty(headerValue)) {
                        // Splits only on the two-character sequence ";," and not on a lone comma.
                        // A value without that sequence yields a single element holding the whole
                        // cookie string.
                        final String[] vs = headerValue.split(";,");
                        if (vs.length > 0) {
                            String url;
                            // Expired cookies are purged once per Set-Cookie header, before its
                            // new cookies are written.
                            cookieManager.removeExpiredCookie();
                            url = chain.request().url();
                            for (String v : vs) {
                                cookieManager.setCookie(url, v);
                                new StringBuilder().append("set-cookie url: ").append(url);
                                new StringBuilder().append("set-cookie value: ").append(v);
                                // 针对服务器上配置了Domain,APP上也需设置一次cookie
                                final String[] vs1 = v.split(";");
                                for (String s : vs1) {
                                    // Each attribute splits on "=": " Domain=.example.org" gives
                                    // [" Domain", ".example.org"]. Value-less attributes such as
                                    // "HttpOnly" give one element and are skipped.
                                    String[] strs = s.split("=");
                                    if (strs.length > 1) {
                                        if (!TextUtils.isEmpty(strs[0])
                                                && TextUtils.equals("domain", strs[0].trim().toLowerCase(Locale.getDefault()))
                                                && !TextUtils.isEmpty(strs[1])
                                                && isDomainOfRequest(url, strs[1])) {
                                            // The raw Domain value is used as the URL for this
                                            // second write, untrimmed and with any leading dot.
                                            cookieManager.setCookie(strs[1], v);
                                            new StringBuilder().append("set-cookie url: ").append(strs[1]);
                                            new StringBuilder().append("set-cookie value: ").append(v);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Flushing only happens when the response had at least one header.
            cookieManager.flush();
        }
        return response;
    }

    /**
     * Accepts the domain when, after trimming, lowercasing and removing one leading dot, it equals
     * the request host or is a dot-separated suffix of it. For host "a.shop.example.org", domain
     * ".shop.example.org" becomes "shop.example.org" and matches by suffix. "hop.example.org"
     * fails, because the host would need to end with ".hop.example.org".
     */
    private static boolean isDomainOfRequest(String url, String domain) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(domain)) {
            return false;
        }
        // A URL with no host, such as a relative or opaque one, never matches.
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String d = domain.trim().toLowerCase(Locale.ROOT);
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.isEmpty()) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(d) || host.endsWith("." + d);
    }
}
