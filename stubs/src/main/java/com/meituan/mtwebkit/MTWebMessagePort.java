// Plain stand-in for the web kernel's message port (the mtwebkit kernel is not rebuilt here): one end of a system WebView message channel.
package com.meituan.mtwebkit;

import android.webkit.WebMessagePort;

public class MTWebMessagePort {
    private final WebMessagePort port;

    public MTWebMessagePort(WebMessagePort port) {
        this.port = port;
    }

    /** The system WebView's port behind this one. */
    public WebMessagePort getSystemPort() {
        return port;
    }
}
