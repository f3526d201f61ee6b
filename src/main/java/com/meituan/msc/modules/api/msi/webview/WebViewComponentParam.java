package com.meituan.msc.modules.api.msi.webview;

import androidx.annotation.Keep;

/** What the page asks of a web-view component: the URL it shows. */
@Keep
public class WebViewComponentParam {
    public String src;
}
