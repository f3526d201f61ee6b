package com.meituan.android.neohybrid.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Url helpers of the page reports and the white-screen monitor.
 */
public final class UrlUtils {
    private static final Pattern VERSION = Pattern.compile("\\d+(\\.\\d+)+");

    private UrlUtils() {
    }

    /** The page of a url: what stands before its query and fragment ("" for an empty url). */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    /** The first dotted version number in the url (e.g. "2.3.1"), null when it holds none. */
    public static String parseVersion(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Matcher matcher = VERSION.matcher(url);
        return matcher.find() ? matcher.group() : null;
    }
}
