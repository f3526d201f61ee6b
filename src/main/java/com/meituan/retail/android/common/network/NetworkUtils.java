package com.meituan.retail.android.common.network;

import android.content.Context;

/** Whether the device has a connected network; the work is com.sankuai.common.utils.NetworkUtils'. */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isConnected(Context context) {
        return com.sankuai.common.utils.NetworkUtils.isConnected(context);
    }
}
