package com.sankuai.meituan.common.net;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers, per host, the IP address the app last connected to (TrackingSocketFactory reports
 * each connect), so that failed requests can be reported with the server's address; also
 * resolves hosts for DNS warm-up.
 */
public final class NetInfoProvider {
    private static final NetInfoProvider INSTANCE = new NetInfoProvider();

    private final ConcurrentHashMap<String, String> lastAddress = new ConcurrentHashMap<>();

    public static NetInfoProvider getInstance() {
        return INSTANCE;
    }

    public void onConnect(SocketAddress endpoint) {
        if (!(endpoint instanceof InetSocketAddress)) {
            return;
        }
        InetSocketAddress address = (InetSocketAddress) endpoint;
        String host = address.getHostString();
        InetAddress ip = address.getAddress();
        if (host != null && ip != null) {
            lastAddress.put(host, ip.getHostAddress());
        }
    }

    /** The IP last connected to for the host, or the host itself when it was never connected. */
    public String lookup(String host) {
        if (host == null) {
            return null;
        }
        String ip = lastAddress.get(host);
        return ip != null ? ip : host;
    }

    /** Every address the host resolves to; empty when it can't be resolved. */
    public static List<String> lookupHost(String host) {
        ArrayList<String> result = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                result.add(address.getHostAddress());
            }
        } catch (Exception e) {
            // unresolved: empty
        }
        return result;
    }
}
