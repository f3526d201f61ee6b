/*
 * Keeps one shared preload state, created lazily in getInstance with double-checked locking. Each
 * updateStateAfterPreload call moves the state one step: NO_PRELOAD to BACKGROUND_INIT to
 * WEBVIEW_PRECREATE. Later calls leave it unchanged.
 */
package com.meituan.msc.modules.page.render.webview;

import com.meituan.msc.modules.reporter.MSCLogger;

public final class WebViewFirstPreloadStateManager {
    // volatile声明为易变变量
    public static volatile WebViewFirstPreloadStateManager instance;
    /**
     * Starts at NO_PRELOAD. The field is public, so other code can assign any value directly, such
     * as WEBVIEW_PREINJECT, which the update method never sets.
     */
    public PreloadState state = PreloadState.NO_PRELOAD;

    public static WebViewFirstPreloadStateManager getInstance() {
        if (instance == null) {
            synchronized (WebViewFirstPreloadStateManager.class) { // 对当前类加锁，进行初始化
                if (instance == null) { // 双重判空，当并发同时进入下层synchronized之下的代码时，防止重复创建对象
                    instance = new WebViewFirstPreloadStateManager();
                }
            }
        }
        return instance;
    }

    public enum PreloadState {
        NO_PRELOAD,
        BACKGROUND_INIT,
        WEBVIEW_PRECREATE,
        WEBVIEW_PREINJECT,
    }

    public final void updateStateAfterPreload() {
        MSCLogger.info("WebViewFirstPreloadStateManager", "updateStateAfterPreload,currentState:",
                state);
        // From a fresh instance, two calls give WEBVIEW_PRECREATE; a third call falls to default
        // and keeps it.
        switch (state) {
            case NO_PRELOAD:
                state = PreloadState.BACKGROUND_INIT;
                break;
            case BACKGROUND_INIT:
                state = PreloadState.WEBVIEW_PRECREATE;
                break;
            default:
                break;
        }
    }


    public final PreloadState getPreloadState() {
        return this.state;
    }


}
