/*
 * Scrolls a web view vertically by the gap between a target and a current offset, then invalidates
 * it to force a redraw; for example, target 500 and current 200 scroll by 300.
 */
package com.meituan.msc.modules.page;

import com.meituan.msc.modules.api.msi.webview.WebViewContainer;

public final class ScrollInvalidateTask implements Runnable {
    public final WebViewContainer webView;
    public final int targetY;
    public final int currentY;

    @Override // java.lang.Runnable
    public final void run() {
        this.webView.scrollBy(0, this.targetY - this.currentY);
        this.webView.invalidate();
    }

    public ScrollInvalidateTask(WebViewContainer webViewContainer, int targetY, int currentY) {
        this.webView = webViewContainer;
        this.targetY = targetY;
        this.currentY = currentY;
    }
}
