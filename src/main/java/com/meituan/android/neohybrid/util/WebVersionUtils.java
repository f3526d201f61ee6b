package com.meituan.android.neohybrid.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * The version of the device's WebView (Chrome) core, and the check of it against the lowest
 * version a page is enabled for.
 */
public final class WebVersionUtils {

    private WebVersionUtils() {
    }

    /** The WebView package's version name, "" when the device has none. */
    public static String getWebCoreVersion(Context context) {
        try {
            PackageInfo info = WebView.getCurrentWebViewPackage();
            return info == null || info.versionName == null ? "" : info.versionName;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * True when both versions are known and the web core is older than the enabled version, e.g.
     * "69.0.3497" against "70" is blocked, "86.0.4240" against "70" is not.
     */
    public static boolean isChromeVersionBlocked(String enableChromeVersion, String webCoreVersion) {
        if (TextUtils.isEmpty(enableChromeVersion) || TextUtils.isEmpty(webCoreVersion)) {
            return false;
        }
        String[] enabled = enableChromeVersion.trim().split("\\.");
        String[] current = webCoreVersion.trim().split("\\.");
        for (int i = 0; i < enabled.length; i++) {
            int want = parse(enabled[i]);
            int have = i < current.length ? parse(current[i]) : 0;
            if (have != want) {
                return have < want;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
