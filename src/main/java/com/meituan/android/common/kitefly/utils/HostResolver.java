/*
 * Picks between two host names by whether DNS resolves them, preferring the primary and
 * remembering each primary that has resolved once.
 */
package com.meituan.android.common.kitefly.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

public final class HostResolver {
    /**
     * Used as a set: keys are primary hosts that resolved, and every value put is TRUE. Nothing
     * here removes entries.
     */
    public static ConcurrentHashMap reachableHosts = new ConcurrentHashMap();

    public static String resolveHost(String primaryHost, String backupHost) {
        boolean reachable;
        if (reachableHosts.containsKey(primaryHost)) {
            reachable = true;
        } else {
            reachable = isHostReachable(primaryHost);
            if (reachable) {
                reachableHosts.put(primaryHost, Boolean.valueOf(reachable));
            } else if (isHostReachable(backupHost)) {
                reachable = isHostReachable(primaryHost);
            }
        }
        if (!reachable) {
            return backupHost;
        }
        return primaryHost;
    }

    public static boolean isHostReachable(String hostName) {
        try {
            if (InetAddress.getAllByName(hostName).length > 0) {
                return true;
            }
            return false;
        } catch (UnknownHostException e) {
            return false;
        }
    }
}
