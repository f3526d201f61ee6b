/*
 * Hands long presses on a web view to a shared hit-test handler, passing the owning component's
 * activity and runtime with the type and extra of the pressed element.
 */
package com.meituan.msc.modules.api.msi.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.meituan.msc.modules.api.web.WebViewHitTestHandler;

public final class WebViewLongClickListener implements View.OnLongClickListener {

    public final MSCWebViewComponent owner;

    public WebViewLongClickListener(MSCWebViewComponent mSCWebViewComponent) {
        this.owner = mSCWebViewComponent;
    }

    @Override
    public final boolean onLongClick(View view) {
        WebView.HitTestResult hitTestResult = ((WebView) view).getHitTestResult();
        // With no hit result, the long press is reported unhandled so default behaviour runs.
        if (hitTestResult == null) {
            return false;
        }
        return WebViewHitTestHandler.handleLongClick(this.owner.activity, this.owner.runtime, hitTestResult.getType(), hitTestResult.getExtra());
    }
}
