package com.meituan.retail.c.android.web.preload;

import com.meituan.retail.elephant.web.preload.WebViewPreloader;

/**
 * The web pages preloaded in this process, as the web view client asks for them: the preloader
 * keeps them.
 */
public final class PreloadManager {
    private static final PreloadManager INSTANCE = new PreloadManager();

    private PreloadManager() {
    }

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public boolean isPreloaded(String url) {
        return WebViewPreloader.getInstance().isPreloaded(url);
    }
}
