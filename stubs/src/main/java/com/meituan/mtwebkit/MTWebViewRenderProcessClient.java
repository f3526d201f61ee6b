// Plain stand-in for the web kernel's render-process client (the mtwebkit kernel is not rebuilt here), as android.webkit.WebViewRenderProcessClient has it.
package com.meituan.mtwebkit;

public abstract class MTWebViewRenderProcessClient {

    public abstract void onRenderProcessUnresponsive(MTWebView view, MTWebViewRenderProcess renderer);

    public abstract void onRenderProcessResponsive(MTWebView view, MTWebViewRenderProcess renderer);
}
