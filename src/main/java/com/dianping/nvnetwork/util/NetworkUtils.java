package com.dianping.nvnetwork.util;

import android.content.Context;

/**
 * Network state for nvnetwork's callers that hold a context: the tunnel kit's check, once it
 * knows the app.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            com.dianping.nvtunnelkit.utils.NetworkUtils.init(context);
        }
        return com.dianping.nvtunnelkit.utils.NetworkUtils.isNetworkAvailable();
    }
}
