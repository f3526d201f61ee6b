package com.meituan.android.paybase.utils;

import android.content.Context;

import com.meituan.android.paybase.webview.WebViewActivity;

/**
 * Opens a web page of the pay modules in their web page.
 */
public final class WebUtils {

    private WebUtils() {
    }

    public static void openUrl(Context context, String url) {
        WebViewActivity.open(context, url);
    }
}
