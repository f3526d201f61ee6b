/*
 * Reports the IPv4 address and netmask of the "wlan0" interface. getLocalIPAddress scans the
 * network interfaces for one named wlan0 that is up and takes its IPv4 address. prefixToNetmask
 * turns that address's prefix length into dotted netmask form. The result goes back through the
 * callback, and any exception becomes an error with code 500.
 */
package com.meituan.msi.api.network;

import android.support.annotation.VisibleForTesting;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiCallback;
import com.meituan.msi.log.MsiLogger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 获取本地 IP 地址
 */
public class GetLocalIPAddressAPI implements IMsiApi {

    @VisibleForTesting
    String prefixToNetmask(int prefix) {
        // A prefix outside 0 to 32 is logged and falls back to an all-ones mask.
        if (prefix < 0 || prefix > 32) {
            MsiLogger.log("getLocalIPAddress invalid prefix length: " + prefix);
            return "255.255.255.255";
        }

        // Prefix 0 is handled apart because Java uses only the low five bits of an int shift
        // distance, so a shift by 32 would leave all ones. For example, prefix 24 shifts by 8 and
        // gives 0xffffff00.
        int mask = prefix == 0 ? 0 : 0xffffffff << (32 - prefix);

        // Each & 0xff drops the sign-extended bits of the arithmetic shift, so 0xffffff00 becomes
        // 255.255.255.0.
        int p1 = mask >> 24 & 0xff;
        int p2 = mask >> 16 & 0xff;
        int p3 = mask >> 8 & 0xff;
        int p4 = mask & 0xff;

        return p1 + "." + p2 + "." + p3 + "." + p4;
    }

    @MsiApiMethod(name = "getLocalIPAddress", response = GetLocalIPAddressResponse.class)
    public void getLocalIPAddress(ApiCallback callback) {
        GetLocalIPAddressResponse response = new GetLocalIPAddressResponse();
        try {
            Enumeration<NetworkInterface> nic = NetworkInterface.getNetworkInterfaces();
            if (nic != null) {
                while (nic.hasMoreElements()) {
                    NetworkInterface iface = nic.nextElement();
                    if (iface == null || !iface.isUp() || !"wlan0".equals(iface.getName())) {
                        continue;
                    }
                    // If wlan0 has several IPv4 addresses, the last one overwrites the earlier
                    // ones.
                    for (InterfaceAddress interfaceAddress : iface.getInterfaceAddresses()) {
                        InetAddress inetAddr = interfaceAddress.getAddress();
                        if (inetAddr instanceof Inet4Address) {
                            response.localip = inetAddr.getHostAddress();
                            response.netmask = prefixToNetmask(interfaceAddress.getNetworkPrefixLength());
                        } else {
                            MsiLogger.log("getLocalIPAddress not v4: " + inetAddr.getHostAddress());
                        }
                    }
                    // Only the first wlan0 interface that is up is examined, even if it had no
                    // IPv4 address.
                    break;
                }
            }
            // When nothing matches, success is still reported, with the response fields left
            // unset.
            callback.onSuccess(response);
        } catch (Exception e) {
            MsiLogger.log("getLocalIPAddress error: " + MsiLogger.getStackTraceString(e));
            callback.onError(500, e.getMessage());
        }
    }

}
