/*
 * Extends MTWebView so that an owning MTWebViewImpl can decide whether the accessibility node
 * provider is exposed and can receive scroll callbacks. For app ids matched by the rollback
 * config, the provider is withheld unless touch exploration is on. Scroll changes go to whatever
 * listener the owner holds when each event arrives.
 */
package com.meituan.msc.modules.page.render.webview.impl;

import android.content.Context;
import android.view.accessibility.AccessibilityNodeProvider;

import com.meituan.msc.common.utils.AccessibilityUtils;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.render.webview.ScrollChangeListener;
import com.meituan.mtwebkit.MTWebView;
import com.meituan.msc.modules.reporter.MSCLogger;

public final class AccessibleWebView extends MTWebView {

    /**
     * Owner whose appId, context, tag and scrollChangeListener are read on each call. It is set
     * once in the constructor.
     */
    public final MTWebViewImpl pageWebView;

    @Override
    public final AccessibilityNodeProvider getAccessibilityNodeProvider() {
        // For apps covered by the rollback config, only expose the provider while touch exploration is active
        if (MSCHornRollbackConfig.isCloseWebViewAccessibilityServiceApp(pageWebView.appId)) {
            if (AccessibilityUtils.isTouchExplorationActive(pageWebView.context)) {
                return super.getAccessibilityNodeProvider();
            } else {
                MSCLogger.log(pageWebView.tag, "getAccessibilityNodeProvider return null");
                // With a null provider, this view exposes no virtual accessibility tree, so
                // services other than touch exploration see none of the page content.
                return null;
            }
        }
        return super.getAccessibilityNodeProvider();
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is read from the owner on every scroll rather than cached here, so one set
        // or cleared later takes effect at once. A null listener skips forwarding.
        ScrollChangeListener scrollChangeListener = pageWebView.scrollChangeListener;
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public AccessibleWebView(MTWebViewImpl pageWebView, String appId, Context context) {
        super(appId, context);
        this.pageWebView = pageWebView;
    }
}
