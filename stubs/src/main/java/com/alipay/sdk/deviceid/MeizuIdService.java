package com.alipay.sdk.deviceid;

import android.content.Context;

/**
 * Stand-in for Meizu's anonymous device id (OAID) service, which only Meizu phones carry: on this
 * machine there is none, so it reports itself unsupported and gives no id.
 */
public final class MeizuIdService {

    private MeizuIdService() {
    }

    /** Whether the service is present to be read. */
    public static boolean isSupported() {
        return false;
    }

    /** The id the service gives; null when there is none. */
    public static String getId(Context context) {
        return null;
    }
}
