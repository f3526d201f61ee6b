package com.sankuai.xm.base.util;

import android.text.TextUtils;
import android.util.Patterns;

/** Checks on the links a user types into a chat. */
public final class UrlUtils {
    private UrlUtils() {
    }

    /** A web address, with or without its scheme ("example.com/a" and "https://example.com/a"). */
    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    public static boolean isUrl(String url) {
        return isValidUrl(url);
    }

    /** True when the address starts with "scheme://". */
    public static boolean hasScheme(String url) {
        return url != null && url.matches("^[A-Za-z][A-Za-z0-9+.-]*://.*");
    }
}
