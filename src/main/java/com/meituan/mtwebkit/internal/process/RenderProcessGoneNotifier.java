/*
 * Runs when the render process is lost: it marks the process unavailable in MultiProcessManager,
 * then calls onRenderProcessGone on the client of each tracked MTWebView.
 */
package com.meituan.mtwebkit.internal.process;

import com.meituan.mtwebkit.MTWebView;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class RenderProcessGoneNotifier implements Runnable {
    @Override
    public final void run() {
        MultiProcessManager.renderProcessAvailable = Boolean.FALSE;
        // Snapshot the tracked views and clear the map before notifying them
        WeakHashMap<MTWebView, ?> views = MultiProcessManager.attachedWebViews;
        // The loop runs over a copy, so it does not depend on the WeakHashMap, which can drop
        // entries as keys are collected.
        ArrayList<MTWebView> list = new ArrayList<>(views.keySet());
        views.clear();
        for (MTWebView webView : list) {
            webView.getWebViewClient().onRenderProcessGone(webView, new RenderProcessGoneDetailImpl(webView));
        }
    }
}
