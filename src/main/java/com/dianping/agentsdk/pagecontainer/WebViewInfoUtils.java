/*
 * Looks up the package of the device's current system WebView and returns either its version name
 * or its package name. Each call asks the platform again and nothing is cached. A lookup that
 * fails, or finds no package, reads as an empty string.
 */
package com.dianping.agentsdk.pagecontainer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

/**
 * The system WebView this device runs: its package and its (Chrome) version; "" when none is known.
 */
public final class WebViewInfoUtils {
    private WebViewInfoUtils() {
    }

    private static PackageInfo webViewPackage() {
        try {
            // On platforms without this method the call throws, and the catch turns that into
            // null.
            return WebView.getCurrentWebViewPackage();
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getChromeVersion(Context context) {
        PackageInfo info = webViewPackage();
        // Both a missing package and a package with a null version name give "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getWebViewPackageName(Context context) {
        PackageInfo info = webViewPackage();
        return info == null ? "" : info.packageName;
    }
}
