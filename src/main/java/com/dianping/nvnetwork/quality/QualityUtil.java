package com.dianping.nvnetwork.quality;

import com.dianping.nvnetwork.tnold.TNBaseConnection;
import com.dianping.nvtunnelkit.utils.NetworkUtils;

/**
 * Keys the connection-quality statistics by network: the current network type, and the address
 * the connection goes to when it has one.
 */
public final class QualityUtil {
    private QualityUtil() {
    }

    public static String buildKey(TNBaseConnection connection) {
        String network = NetworkUtils.getNetworkType();
        if (connection == null || connection.getAddress() == null) {
            return network;
        }
        return network + "_" + connection.getAddress();
    }
}
