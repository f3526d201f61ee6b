/*
 * Picks the base URL for requests according to AppInitManager's isLoggedIn flag. When the flag is
 * false, the configured base URL is used as is. When it is true, that URL and the signature are
 * passed through AppInitManager.resolveRuleUrl. convertUrl applies the same switch to any URL, and
 * isBaseUrl and isStUrl test the chosen base URL by prefix.
 */
package com.meituan.retail.common.android.utils;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class HostUtils2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getBaseUrl() {
        String baseUrl;
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 7101498)) {
            return (String) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 7101498);
        }
        String baseUrl2 = AppInitManager.getInstance().getBaseUrl();
        // Example: with the flag false, the configured base URL comes back unchanged and the
        // signature is never read.
        if (!AppInitManager.getInstance().isLoggedIn()) {
            baseUrl = baseUrl2;
        } else {
            baseUrl = AppInitManager.resolveRuleUrl(baseUrl2, AppInitManager.getInstance().getSignature());
        }
        return baseUrl;
    }

    public static String convertUrl(String url) {
        Object[] objArr = {url};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 7641346)) {
            return (String) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 7641346);
        } else if (!AppInitManager.getInstance().isLoggedIn()) {
            return url;
        } else {
            // The same URL is passed as both arguments to resolveRuleUrl.
            return AppInitManager.resolveRuleUrl(url, url);
        }
    }

    public static boolean isBaseUrl() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 6372647)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 6372647)).booleanValue();
        } else if (AppInitManager.getInstance().isLoggedIn()) {
            String url = getBaseUrl();
            // True only when the resolved URL still starts with the configured base URL; a null
            // result gives false.
            return url != null && url.startsWith(AppInitManager.getInstance().getBaseUrl());
        } else {
            // With the flag false, getBaseUrl would return the configured URL itself, so the
            // answer is true without any check.
            return true;
        }
    }

    public static boolean isStUrl() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 10149897)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 10149897)).booleanValue();
        } else if (AppInitManager.getInstance().isLoggedIn()) {
            String url = getBaseUrl();
            // Both branches test the same fixed host prefix, this one against the resolved URL and
            // the other against the configured URL; null yields false in both.
            return url != null && url.startsWith("https://consumer.mall.st.shop.example/");
        } else {
            String url = AppInitManager.getInstance().getBaseUrl();
            return url != null && url.startsWith("https://consumer.mall.st.shop.example/");
        }
    }
}
