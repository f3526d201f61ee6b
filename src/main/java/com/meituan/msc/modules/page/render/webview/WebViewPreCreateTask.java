/*
 * Builds one WebView ahead of time and stores it in the cache manager's cachedWebView slot. It
 * does nothing if the manager is degraded or a WebView is already cached. For the PRE_CREATE
 * scene, it records a segment preload step first. Afterwards it reports creation time and success,
 * then updates the first-preload state.
 */
package com.meituan.msc.modules.page.render.webview;

import android.content.Context;
import android.content.MutableContextWrapper;

import java.util.Map;

public final class WebViewPreCreateTask implements Runnable {
    public final WebViewCacheManager cacheManager;

    public final WebViewCacheManager.WebViewCreateScene createScene;

    public final Context context;

    public final String pageUrl;

    /**
     * The only constructor sets this to null, so the duration report always receives null extras.
     */
    public final Map extras;

    @Override
    public final void run() {
        if (WebViewCacheManager.degraded) {
            return;
        }

        if (this.cacheManager.cachedWebView != null) {
            // 已有后台预创建好的WebView
            return;
        }

        long startMs = System.currentTimeMillis();

        SegmentPreloadTracker segmentPreloadTracker = SegmentPreloadTracker.getInstance();
        if (createScene == WebViewCacheManager.WebViewCreateScene.PRE_CREATE) {
            // Which step number is recorded depends only on whether segment preload is enabled.
            if (segmentPreloadTracker.isPreloadEnabled() == true) {
                segmentPreloadTracker.recordStep(5);
            } else {
                segmentPreloadTracker.recordStep(3);
            }
        }

        boolean isSuccess = false;
        try {
            // If createWebView throws, the slot stays unset. If a later step throws, the new
            // WebView stays cached while isSuccess remains false.
            this.cacheManager.cachedWebView = this.cacheManager.createWebView(new MutableContextWrapper(this.context), pageUrl, null);
            this.cacheManager.cachedWebView.setCreateScene(createScene);

            WebViewReporter.getInstance().reportPart2Time();

            isSuccess = true;
        } catch (Exception e) {
        }

        if (createScene == WebViewCacheManager.WebViewCreateScene.PRE_CREATE) {
            WebViewReporter.getInstance().reportPrecreateDuration(System.currentTimeMillis() - startMs, isSuccess, extras);
            WebViewFirstPreloadStateManager.getInstance().updateStateAfterPreload();
        }
    }

    public WebViewPreCreateTask(WebViewCacheManager cacheManager, WebViewCacheManager.WebViewCreateScene createScene, Context context, String pageUrl) {
        this.cacheManager = cacheManager;
        this.createScene = createScene;
        this.context = context;
        this.pageUrl = pageUrl;
        this.extras = null;
    }
}
