package com.meituan.msc.modules.api.web;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.meituan.msc.modules.api.msi.webview.DownloadListenerProxy;
import com.meituan.msc.modules.engine.MSCEngine;

/** What a long press on a web-view component's page does, by what it hit. */
public final class WebViewHitTestHandler {

    private WebViewHitTestHandler() {
    }

    /**
     * A long press on an image hands the image to the web views' download listener (true: the press
     * is taken); on anything else the web view's own handling applies (false).
     */
    public static boolean handleLongClick(Activity activity, MSCEngine runtime, int type, String extra) {
        if (activity == null || extra == null || (type != WebView.HitTestResult.IMAGE_TYPE
                && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            return false;
        }
        DownloadListenerProxy.INSTANCE.onDownloadStart(extra, WebSettings.getDefaultUserAgent(activity), null,
                "image/*", 0);
        return true;
    }
}
