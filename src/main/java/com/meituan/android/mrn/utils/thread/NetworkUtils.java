package com.meituan.android.mrn.utils.thread;

import android.content.Context;

import com.sankuai.waimai.alita.platform.utils.NetworkTypeUtil;

import java.util.Locale;

/**
 * Network type names in upper case ("WIFI", "2G", "3G", "4G", "5G"), "unknown" when there is no
 * usable network or it can't be told.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static String getNetworkType(Context context) {
        String type = NetworkTypeUtil.getNetworkType2(context);
        if (type == null || NetworkTypeUtil.NetworkType.NETWORKTYPE_INVALID.equals(type)
                || NetworkTypeUtil.NetworkType.NETWORKTYPE_UNAVAILABLE.equals(type)) {
            return "unknown";
        }
        return type.toUpperCase(Locale.ROOT);
    }
}
