/*
 * Decides whether a view can host same-layer widgets, and attaches the map provider to a webview.
 * Support requires an MTWebView, the MSC config switch and the SameLayerManager check, tested in
 * that order with short-circuiting.
 */
package com.meituan.msc.modules.page.embeddedwidget;

import android.view.View;

import com.meituan.msc.common.config.MSCConfig;
import com.meituan.mtwebkit.MTWebView;
import com.meituan.mtwebkit.internal.hyper.SameLayerManager;

public final class SameLayerUtils {
    public static boolean isSameLayerSupported(final View webView) {
        return (webView instanceof MTWebView) && MSCConfig.isSameLayerEnabled() && SameLayerManager.checkIfSupportSameLayer((MTWebView) webView);
    }

    public static void bindSameLayerProvider(MTWebView webView) {
        // Creates a new provider on each bind.
        SameLayerManager.bindProvider(webView, new MapSameLayerProvider());
    }
}
