/*
 * Holds the WebView and URL of one loaded page so dispatch can hand them to each enabled plugin's
 * onPageLoaded.
 */
package com.meituan.android.neohybrid.neo;

import android.webkit.WebView;

public final class PageLoadAction implements PluginManager.PluginAction {

    public final WebView webView;
    public final String url;

    public PageLoadAction(WebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public final void apply(NeoPlugin2 plugin) {
        plugin.onPageLoaded(this.webView, this.url);
    }
}
