package com.dianping.titans.utils;

import android.webkit.CookieManager;

import com.sankuai.meituan.android.knb.KNBWebManager;

import java.net.HttpCookie;
import java.util.Set;

/**
 * Cookies the web container's pages see: a cookie set here goes to the web view's cookie store
 * for every host the host app trusts (KNBWebManager's host whitelist), or only for the cookie's
 * own domain when it names one.
 */
public final class CookieUtil {

    private CookieUtil() {
    }

    public static void setCookie(HttpCookie cookie) {
        if (cookie == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String domain = cookie.getDomain();
        if (domain != null && !domain.isEmpty()) {
            cookieManager.setCookie(domain, toHeader(cookie, domain));
        } else {
            KNBWebManager.IWhiteSet whiteSet = KNBWebManager.getWhiteSet();
            if (whiteSet == null) {
                return;
            }
            Set<String> hosts = whiteSet.getHostWhiteSet();
            for (String host : hosts) {
                cookieManager.setCookie(host, toHeader(cookie, host));
            }
        }
        cookieManager.flush();
    }

    private static String toHeader(HttpCookie cookie, String domain) {
        StringBuilder header = new StringBuilder();
        header.append(cookie.getName()).append('=').append(cookie.getValue() == null ? "" : cookie.getValue());
        header.append("; domain=").append(domain);
        header.append("; path=").append(cookie.getPath() == null ? "/" : cookie.getPath());
        if (cookie.getMaxAge() >= 0) {
            header.append("; max-age=").append(cookie.getMaxAge());
        }
        if (cookie.getSecure()) {
            header.append("; secure");
        }
        return header.toString();
    }
}
