package com.meituan.android.httpdns;

/**
 * The device's IP stack as NetStateHolder's probe last found it.
 */
public final class NetworkUtils {

    /**
     * 0: IPv4 only (also when neither address answered), 1: IPv6 only, 2: both.
     */
    public static int getIpStackType() {
        return NetStateHolder.ipStack;
    }
}
