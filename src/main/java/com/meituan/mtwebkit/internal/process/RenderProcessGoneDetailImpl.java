/*
 * Describes the loss of a render process for one MTWebView: didCrash always returns true, and the
 * exit priority is read from the view each time it is asked.
 */
package com.meituan.mtwebkit.internal.process;

import com.meituan.mtwebkit.MTRenderProcessGoneDetail;
import com.meituan.mtwebkit.MTWebView;

final class RenderProcessGoneDetailImpl extends MTRenderProcessGoneDetail {
    private final MTWebView view;

    RenderProcessGoneDetailImpl(MTWebView webView) {
        this.view = webView;
    }

    @Override
    public final boolean didCrash() {
        return true;
    }

    @Override
    public final int rendererPriorityAtExit() {
        return this.view.getRendererRequestedPriority();
    }
}
