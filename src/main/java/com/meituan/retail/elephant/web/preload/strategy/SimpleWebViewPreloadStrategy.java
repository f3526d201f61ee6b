/*
 * Inherits every no-op default, so take and peek always return null.
 */
package com.meituan.retail.elephant.web.preload.strategy;

import android.webkit.WebView;

public final class SimpleWebViewPreloadStrategy extends PreloadStrategy<WebView, WebView> {
}
