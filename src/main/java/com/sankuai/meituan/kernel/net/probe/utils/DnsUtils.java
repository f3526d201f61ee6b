/*
 * Finds the device's DNS server addresses as strings. getSystemDnsServers tries system properties
 * by reflection below Android O, then the active network's link properties, then all connected
 * networks, stopping at the first step that yields anything. parseDnsServers turns one network's
 * LinkProperties into IPv4 and IPv6 strings for the later steps.
 */
package com.sankuai.meituan.kernel.net.probe.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DnsUtils {

    /**
     * Null linkProperties yields an empty list, never null.
     */
    public static List<String> parseDnsServers(LinkProperties linkProperties) {
        List<String> ret = new ArrayList<>();
        if (linkProperties != null) {
            for (InetAddress address : linkProperties.getDnsServers()) {
                if (address instanceof Inet6Address) {
                    try {
                        // Rebuilding the IPv6 address with no interface drops its scope, so the
                        // text has no %iface suffix, e.g. fe80::1%wlan0 becomes fe80::1; an
                        // address that cannot be rebuilt is skipped.
                        String ipv6Addr = Inet6Address.getByAddress(null, address.getAddress(), null)
                                .getHostAddress();
                        ret.add(ipv6Addr);
                    } catch (UnknownHostException e) {
                        continue;
                    }
                } else if ((address instanceof Inet4Address)) {
                    String ipv4Addr = address.getHostAddress();
                    ret.add(ipv4Addr);
                }
            }
        }
        return ret;
    }

    /**
     * 1. For APIs < Android O, use reflection on android.os.SystemProperties;
     * 2. If none of DNS servers is obtained, use (API >= 23) getActiveNetwork();
     * 3. If still none of DNS servers is obtained, use getAllNetworks() instead, and prefer default route.
     */
    public static List<String> getSystemDnsServers(Context context) {

        // 1. use reflection on android.os.SystemProperties if api < 26;
        List<String> ret = Collections.emptyList();
        // Below API 26 the net.dnsN properties are read by reflection; from O on, ret stays empty
        // and the ConnectivityManager path runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            List<String> dnsServers = new ArrayList<>();
            try {
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method get = systemPropertiesClass.getMethod("get", String.class);
                for (String property : Arrays.asList("net.dns1", "net.dns2", "net.dns3", "net.dns4")) {
                    // get is static, so the receiver argument is ignored; blank values are
                    // skipped, so at most four servers are collected.
                    String property_value = (String) get.invoke(systemPropertiesClass, property);
                    if (!TextUtils.isEmpty(property_value)) {
                        dnsServers.add(property_value);
                    }
                }
            } catch (Exception ignored) {
            }
            // Any reflection failure is swallowed and whatever was collected before it is kept,
            // wrapped as unmodifiable.
            ret = Collections.unmodifiableList(dnsServers);
        }
        if (ret.isEmpty()) {
            // 2. fall back to ConnectivityManager if no DNS server was found;
            final int currentApiVersion = Build.VERSION.SDK_INT;
            List<String> dnsServers = new ArrayList<>();
            // With a null context or no ConnectivityManager the result is an empty list.
            if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    // 3. use (API >= 23) getActiveNetwork() or (API >= 21) getAllNetworks() then.
                    if (currentApiVersion >= 23) {
                        // Only a connected or connecting active network is used; if it yields
                        // nothing, the scan over all networks follows.
                        Network network = connectivityManager.getActiveNetwork();
                        NetworkInfo info = connectivityManager.getNetworkInfo(network);
                        if (info != null && info.isConnectedOrConnecting()) {
                            LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                            dnsServers.addAll(parseDnsServers(linkProperties));
                        }
                    }
                    if (dnsServers.isEmpty()) { // 4. use (API >= 21) getAllNetworks() instead.
                        List<String> defaultRouteDns = new ArrayList<>();
                        for (Network network : connectivityManager.getAllNetworks()) {
                            NetworkInfo info = connectivityManager.getNetworkInfo(network);
                            if (info != null && info.isConnectedOrConnecting()) {
                                LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                                boolean isFindDefault = false;
                                // A network counts as default if any one of its routes is a
                                // default route.
                                for (RouteInfo route : linkProperties.getRoutes()) {
                                    if (route.isDefaultRoute()) {
                                        isFindDefault = true;
                                        break;
                                    }
                                }
                                if (isFindDefault) {
                                    defaultRouteDns.addAll(parseDnsServers(linkProperties));
                                } else {
                                    dnsServers.addAll(parseDnsServers(linkProperties));
                                }
                            }
                        }
                        if (!defaultRouteDns.isEmpty()) {
                            dnsServers = defaultRouteDns;
                        }
                    }
                }
            }
            // Callers may get an unmodifiable list from the reflection path or a mutable ArrayList
            // from here; duplicates across networks are not removed.
            ret = dnsServers;
        }
        return ret;
    }
}
