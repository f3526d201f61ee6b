package com.meituan.retail.elephant.web.utils.monitor;

import android.text.TextUtils;

import com.meituan.retail.common.android.utils.Logger2;

/**
 * The web monitor's log: offline and pre-network hits and blank-screen events, under one tag.
 */
public final class MonitorLogger {
    private static final String TAG = "WebMonitor";

    private MonitorLogger() {
    }

    public static void log(String msg) {
        Logger2.logInfo(TAG, msg);
    }

    /** The url without its query and fragment, so that tokens and user ids stay out of the log. */
    public static String safeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }
}
