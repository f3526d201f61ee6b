// Plain stand-in for the web kernel's preload manager (the mtwebkit kernel is not rebuilt here): no kernel is preloaded.
package com.meituan.mtwebkit.internal.preload;

public final class WebViewPreloadManager {

    private static final WebViewPreloadManager INSTANCE = new WebViewPreloadManager();

    public static WebViewPreloadManager getInstance() {
        return INSTANCE;
    }

    /** Whether the kernel was loaded ahead; with no kernel here it never is. */
    public boolean isPreloaded() {
        return false;
    }
}
