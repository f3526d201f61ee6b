/*
 * Static answers about the current process and connectivity: whether this is the main process,
 * whether a network is connected, and the process-name suffix; the boolean checks answer false for
 * a null context.
 */
package com.dianping.nvtunnelkit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.sankuai.common.utils.ProcessUtils;

/**
 * Process and connectivity facts the long-link tunnel and its reports use.
 */
public final class NetworkUtils2 {
    private NetworkUtils2() {
    }

    /** Long-link tunnels are kept by the main process only. */
    public static boolean isTunnelSupported(Context context) {
        // Same test as isMainProcess.
        return context != null && ProcessUtils.isMainProcess(context);
    }

    public static boolean isMainProcess(Context context) {
        return context != null && ProcessUtils.isMainProcess(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Either a missing service or no active network counts as not connected.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The part of the process name after ':', "" in the main process. */
    public static String getSubProcess(Context context) {
        String name = context == null ? ProcessUtils.getCurrentProcessName() : ProcessUtils.getCurrentProcessName(context);
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int colon = name.indexOf(':');
        // Splits at the first colon: "app:push" gives "push", "app:a:b" gives "a:b", and "app"
        // gives "".
        return colon < 0 ? "" : name.substring(colon + 1);
    }

    public static String getProcessSuffix() {
        return getSubProcess(null);
    }
}
