/*
 * Pushes Cookie objects into the WebView CookieManager, limited to the allowed domains and cookie
 * names held in activeDomains and activeNames. syncCookies first narrows each cookie's domains and
 * stores that list back on the cookie. It then writes one header for each remaining domain.
 * removeAllCookies2 clears the store and reports the result through BooleanCallback.
 */
package com.meituan.android.cookiemanager;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.meituan.android.cookiemanager.protocol.Cookie;
import com.meituan.android.mrn.utils.thread.ErrorCodeChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CookieSyncUtils {

    public static final List<String> domains = Arrays.asList(".portal.example", ".partner.example", ".corp.example");
    public static final List<String> cookieNames = Arrays.asList("latlng", "cityid", "token", "mt_c_token", "uuid", "network");
    /**
     * Mutable copies of the fixed-size default lists; syncCookies reads these, not the defaults.
     */
    public static ArrayList<String> activeDomains = new ArrayList<>(domains);
    public static ArrayList<String> activeNames = new ArrayList<>(cookieNames);

    static {
        new AtomicBoolean(false);
    }

    public static void removeAllCookies2(final ValueCallback<Boolean> callback) {
        CookieManager.getInstance().removeAllCookies(new BooleanCallback(callback));
    }

    public static void syncCookies(final List<Cookie> cookies) {
        // An empty list returns at once; a null list throws NullPointerException here.
        if (cookies.isEmpty()) {
            return;
        }
        int size = cookies.size();
        for (Cookie cookie : cookies) {
            List<String> filterDomains;
            List<String> cookieDomains = cookie.getDomains();
            ArrayList<String> matched = new ArrayList<>();
            // No domains means all active domains; otherwise only the listed domains that are
            // active survive, so [".corp.example", ".other"] becomes [".corp.example"].
            if (cookieDomains == null || cookieDomains.isEmpty()) {
                filterDomains = new ArrayList<>(activeDomains);
            } else {
                for (String domain : cookieDomains) {
                    if (activeDomains.contains(domain)) {
                        matched.add(domain);
                    }
                }
                filterDomains = matched;
            }
            // This overwrites the caller's cookie, so the filtered list stays on it after the
            // call.
            cookie.setDomains(filterDomains);
            List<String> filteredDomains = cookie.getDomains();
            boolean arrayContains = false;
            // A cookie is written only when at least one domain remains and its name is in
            // activeNames: "token" passes, while "foo" is skipped.
            if (filteredDomains != null && !filteredDomains.isEmpty() && activeNames.contains(cookie.getName())) {
                arrayContains = true;
            }
            if (!arrayContains) {
                cookie.getName();
            } else {
                String cookieHeader = ErrorCodeChecker.buildCookieHeader(cookie);
                for (final String domain : cookie.getDomains()) {
                    CookieManager.getInstance().setCookie(domain, cookieHeader);
                }
            }
        }
    }

}
