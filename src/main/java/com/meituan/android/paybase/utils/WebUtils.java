package com.meituan.android.paybase.utils;

import android.app.Activity;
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

    /** Opens the page so that its closing comes back to the activity under the request code. */
    public static void openUrlForResult(Activity activity, String url, int requestCode) {
        WebViewActivity.openForResult(activity, url, requestCode);
    }
}
