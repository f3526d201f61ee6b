/*
 * Swaps the view that ChromeWebViewDelegate builds for a vendor ComponentMTWebView, while pointing
 * the inherited webView field at the system web view inside it. Configure, loading, back handling
 * and lifecycle therefore keep working on a plain WebView.
 */
package com.meituan.msc.modules.api.msi.webview;

import android.app.Activity;
import android.view.View;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.PageContext;
import com.meituan.mtwebkit.MTWebView;

/** A web-view component on the vendor web engine: its view wraps the system web view it drives. */
public class MTWebViewDelegate extends ChromeWebViewDelegate {

    public MTWebViewDelegate(Activity activity, MSCEngine engine, PageContext pageContext) {
        super(activity, engine, pageContext);
    }

    @Override
    public View newWebView() {
        ComponentMTWebView view = new ComponentMTWebView(activity);
        // The returned view is the wrapper that is shown, but webView holds its inner system view.
        webView = view.getSystemWebView();
        return view;
    }

    /** The vendor web view of a component. */
    public static class ComponentMTWebView extends MTWebView implements IWebView2, WebViewScriptRunner {
        public ComponentMTWebView(Activity activity) {
            super(activity, null, 0);
        }

        @Override
        public void runScript(String script) {
            // Scripts and the IWebView2 calls below go to the inner system web view.
            getSystemWebView().evaluateJavascript(script, null);
        }

        @Override
        public void destroy() {
            getSystemWebView().destroy();
        }

        @Override
        public boolean canGoBack() {
            return getSystemWebView().canGoBack();
        }

        @Override
        public String getUrl() {
            return getSystemWebView().getUrl();
        }
    }
}
