/*
 * Rewrites image URLs served from a fixed set of CDN hosts to request a WebP copy by appending
 * .webp, and returns every other URL unchanged. resizeUrl decides eligibility from the file
 * extension and from isCdnHost, then builds the new string.
 */
package com.meituan.retail.c.android.image.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class CdnResizeUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String resizeUrl(String url) {
        boolean shouldConvert = true;
        Object[] args = {url};
        ChangeQuickRedirect changeQuickRedirect = CdnResizeUtils.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 13848267)) {
            return (String) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 13848267);
        }
        // A redirect at this point returns its result directly, skipping both the eligibility
        // check and the rewrite.
        Object[] args2 = {url, new Integer(0), new Integer(0)};
        ChangeQuickRedirect changeQuickRedirect2 = CdnResizeUtils.changeQuickRedirect;
        if (PatchProxy.isSupport(args2, null, changeQuickRedirect2, 5881989)) {
            return (String) PatchProxy.accessDispatch(args2, null, changeQuickRedirect2, 5881989);
        }
        Object[] args3 = {url};
        ChangeQuickRedirect changeQuickRedirect3 = CdnResizeUtils.changeQuickRedirect;
        // A redirect here only decides eligibility. The .webp rewrite below still runs on the
        // original url.
        if (PatchProxy.isSupport(args3, null, changeQuickRedirect3, 289041)) {
            shouldConvert = ((Boolean) PatchProxy.accessDispatch(args3, null, changeQuickRedirect3, 289041)).booleanValue();
        } else if (!TextUtils.isEmpty(url)) {
            // Lowercasing makes the extension and host tests case-insensitive, while the returned
            // URL keeps its original case.
            String lowerCase = url.toLowerCase();
            boolean isImage = lowerCase.endsWith(".jpg") || lowerCase.endsWith(".png");
            boolean isCdnHost = isCdnHost(lowerCase);
            if (!isImage || !isCdnHost) {
                shouldConvert = false;
            }
        } else {
            shouldConvert = false;
        }
        if (shouldConvert) {
            StringBuilder sb = new StringBuilder(url);
            if (!url.endsWith(".webp")) {
                sb.append(".webp");
            }
            String webpUrl = sb.toString();
            LogUtils3.logDebug("CdnResizeUtils", "venus url:" + webpUrl);
            return webpUrl;
        }
        return url;
    }

    /**
     * Takes the host from the parsed URI and requires an exact match. Subdomains return false, and
     * so does a URL without a scheme, whose host parses as null.
     */
    public static boolean isCdnHost(String url) {
        Object[] args = {url};
        ChangeQuickRedirect changeQuickRedirect = CdnResizeUtils.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 13108885)) {
            return ((Boolean) PatchProxy.accessDispatch(args, null, changeQuickRedirect, 13108885)).booleanValue();
        }
        String host = Uri.parse(url).getHost();
        return TextUtils.equals(host, "p0.cdn.example") || TextUtils.equals(host, "p1.cdn.example") || TextUtils.equals(host, "img.cdn.example");
    }
}
