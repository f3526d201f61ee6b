// Plain stand-in for the web kernel's web view (the mtwebkit kernel is not rebuilt here): a frame that holds the system WebView and hands on to it.
package com.meituan.mtwebkit;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class MTWebView extends FrameLayout {

    private final WebView webView;
    private MTWebViewClient webViewClient = new MTWebViewClient();

    public MTWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** A view made for a business (source: who asked for it, such as a mini-program's app id). */
    public MTWebView(String source, Context context) {
        this(context, null, 0);
    }

    /** As the system WebView's full constructor; source names who asked for the view. */
    public MTWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes,
                     java.util.Map<String, Object> javaScriptInterfaces, boolean privateBrowsing, String source) {
        this(context, attrs, defStyleAttr);
    }

    /** Lets the system view the kernel's view wraps call the frame's own scroll handling. */
    public class PrivateAccess {
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            MTWebView.this.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    /** The class loader the kernel's classes come from: the system WebView's. */
    public static ClassLoader getWebViewClassLoader() {
        return WebView.class.getClassLoader();
    }

    public void setWebViewClient(MTWebViewClient client) {
        webViewClient = client;
    }

    public MTWebViewClient getWebViewClient() {
        return webViewClient;
    }

    /** The system web view this stand-in hands on to. */
    public WebView getSystemWebView() {
        return webView;
    }

    /** The kernel the view runs on: with no vendor kernel here, the system one. */
    public String getMTWebViewType() {
        return "MTWebViewSystem";
    }

    public int getRendererRequestedPriority() {
        return webView.getRendererRequestedPriority();
    }
}
