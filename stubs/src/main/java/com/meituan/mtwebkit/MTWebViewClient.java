// Plain stand-in for the web kernel's page-event client (the mtwebkit kernel is not rebuilt here): the events the tree sends it, each doing nothing unless a page overrides it.
package com.meituan.mtwebkit;

public class MTWebViewClient {

    /** True when the page handled its renderer going away. */
    public boolean onRenderProcessGone(MTWebView view, MTRenderProcessGoneDetail detail) {
        return false;
    }
}
