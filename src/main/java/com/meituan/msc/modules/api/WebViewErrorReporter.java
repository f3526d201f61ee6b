package com.meituan.msc.modules.api;

import android.os.Build;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import com.meituan.msc.modules.engine.MSCEngine;

/** Reports a web view's failures to the runtime's reporter. */
public final class WebViewErrorReporter {

    private WebViewErrorReporter() {
    }

    /**
     * Reports that a web view's render process is gone: whether it crashed, where (scene) and the
     * page it showed; extra is added as its own tag when given.
     */
    public static void reportRenderProcessGone(WebView webView, RenderProcessGoneDetail detail, String scene,
                                               MSCEngine runtime, Object extra) {
        if (runtime == null) {
            return;
        }
        boolean crashed = detail != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && detail.didCrash();
        runtime.getReporter().record("msc.webview.render.process.gone")
                .tag("scene", scene)
                .tag("didCrash", crashed)
                .tag("url", webView == null ? null : webView.getUrl())
                .tag("extra", extra)
                .value(1)
                .send();
    }
}
