package com.meituan.retail.android.common.utils;

import android.content.Context;

/** Whether the device has a network connection, under the name the goods-detail page calls. */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkConnected(Context context) {
        return com.meituan.retail.android.common.network.NetworkUtils.isConnected(context);
    }
}
