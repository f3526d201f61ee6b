package com.meituan.retail.c.android.utils;

import com.meituan.retail.app.android.AppContext;

/**
 * Whether the app's device has a connected network.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isConnected() {
        return com.meituan.retail.android.common.utils.NetworkUtils.isNetworkConnected(AppContext.getContext());
    }
}
