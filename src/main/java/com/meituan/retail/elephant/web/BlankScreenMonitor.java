package com.meituan.retail.elephant.web;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.meituan.android.common.metricx.utils.ContextUtils;
import com.meituan.retail.elephant.web.utils.monitor.BlankScreenReporter;
import com.meituan.retail.elephant.web.utils.monitor.MonitorLogger;
import com.sankuai.meituan.android.knb.p;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common web page's blank-screen check, which the page's own script runs: a page start is
 * logged, and the script's result broadcast ("data": JSON with the page's "url") is reported when
 * it is about this page.
 */
public final class BlankScreenMonitor {

    private BlankScreenMonitor() {
    }

    public static void start(p webDelegate) {
        WebView webView = webDelegate == null ? null : webDelegate.getWebView();
        String url = webView == null ? null : webView.getUrl();
        MonitorLogger.log("blank monitor started: " + MonitorLogger.safeUrl(url));
    }

    public static void handle(Intent intent, Context context, String url) {
        String data = intent.getStringExtra("data");
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            if (!TextUtils.equals(new JSONObject(data).optString("url"), url)) {
                return;
            }
        } catch (JSONException e) {
            return;
        }
        BlankScreenReporter.report(data, ContextUtils.getContextInfo(context), url);
    }
}
