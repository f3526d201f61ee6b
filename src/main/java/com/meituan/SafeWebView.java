package com.meituan;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's WebView for pages it doesn't own: the system's script bridges that pages could reach
 * are taken away, and files of the device are not opened.
 */
public class SafeWebView extends WebView {
    public SafeWebView(Context context) {
        super(context);
        secure();
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        secure();
    }

    private void secure() {
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        getSettings().setAllowFileAccess(false);
    }
}
