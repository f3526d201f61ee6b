// Plain stand-in for the web kernel's same-layer rendering (the mtwebkit kernel is not rebuilt here):
// the system WebView the stand-in kernel hands on to draws no native widgets in its own layer.
package com.meituan.mtwebkit.internal.hyper;

import com.meituan.mtwebkit.MTWebView;

public final class SameLayerManager {

    /** What the kernel asks for the clients of the native widgets a page embeds. */
    public interface SameLayerProvider {
        SameLayerClient createClient(SameLayerWidget widget);

        void release();
    }

    private SameLayerManager() {
    }

    /** Whether the web view can render widgets in its own layer: the system WebView cannot. */
    public static boolean checkIfSupportSameLayer(MTWebView webView) {
        return false;
    }

    /** Binds the page's widget provider to the view; the system WebView never asks it for clients. */
    public static void bindProvider(MTWebView webView, SameLayerProvider provider) {
    }
}
