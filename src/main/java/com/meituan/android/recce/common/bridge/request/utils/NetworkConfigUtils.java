/*
 * Static helpers for request setup: extracting a URL's path, exposing a fixed base host, and
 * reporting debug mode through the context registered in app info.
 */
package com.meituan.android.recce.common.bridge.request.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.recce.RecceAppInfo;
import com.meituan.android.recce.utils.AppUtils;

public final class NetworkConfigUtils {
    private static String host = "https://pay.example";

    /**
     * Returns null for an empty URL or for an opaque one such as "mailto:x". For a hierarchical
     * URL it returns Uri's decoded path.
     */
    public static String getPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri parse = Uri.parse(url);
        if (parse.isHierarchical()) {
            return parse.getPath();
        } else {
            return null;
        }
    }

    private NetworkConfigUtils() {
    }

    public static String getHost() {
        return host;
    }

    public static boolean isDebug() {
        return AppUtils.isDebug(RecceAppInfo.getContext());
    }

}
