package com.meituan.mtwebkit.internal;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

/** The device's own WebView package. */
public final class SystemWebViewInfo {

    private SystemWebViewInfo() {
    }

    /** Null when the device has no WebView package. */
    public static PackageInfo getPackageInfo() {
        return WebView.getCurrentWebViewPackage();
    }
}
