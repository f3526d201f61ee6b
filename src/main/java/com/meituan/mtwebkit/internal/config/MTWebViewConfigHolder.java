package com.meituan.mtwebkit.internal.config;

import android.content.pm.PackageInfo;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * The WebView configuration the web container runs with. Here the container runs on Android's own
 * WebView, so its version is that of the system WebView package.
 */
public final class MTWebViewConfigHolder {

    private static final MTWebViewConfigHolder INSTANCE = new MTWebViewConfigHolder();

    public static MTWebViewConfigHolder getInstance() {
        return INSTANCE;
    }

    /** The version code of the WebView package in use, or null when the device has none. */
    public Integer getWebViewVersion() {
        PackageInfo info = WebView.getCurrentWebViewPackage();
        return info == null ? null : info.versionCode;
    }

    /** The configuration as start-up reports carry it: the WebView in use and its version. */
    public Map<String, Object> getConfig() {
        Map<String, Object> config = new HashMap<>();
        config.put("webViewType", "system");
        config.put("webViewVersion", getWebViewVersion());
        return config;
    }
}
