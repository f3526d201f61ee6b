package com.meituan.android.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Makes an InetAddress that carries the domain name for an address literal, without a lookup.
 */
public final class InetAddressBuilder {

    public static InetAddress build(String domain, String ip, boolean isIpv4) {
        try {
            return InetAddress.getByAddress(domain, InetAddress.getByName(ip).getAddress());
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException((isIpv4 ? "ipv4 " : "ipv6 ") + ip, e);
        }
    }
}
