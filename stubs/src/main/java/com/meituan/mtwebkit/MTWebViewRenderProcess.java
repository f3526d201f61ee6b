// Plain stand-in for the web kernel's render-process handle (the mtwebkit kernel is not rebuilt here), as android.webkit.WebViewRenderProcess has it.
package com.meituan.mtwebkit;

public abstract class MTWebViewRenderProcess {

    public abstract boolean terminate();
}
