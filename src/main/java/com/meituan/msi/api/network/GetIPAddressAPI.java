/*
 * Reports the device's IP address. getIPAddress picks its source by connection type, while
 * getLocalIPAddress always reads the wlan0 interface and also returns its netmask. Both rely on
 * getWifiInterfaceAddress, which scans the interfaces that are up, and prefixToNetmask turns the
 * interface's prefix length into dotted form.
 */
package com.meituan.msi.api.network;

import android.app.Activity;

import androidx.annotation.VisibleForTesting;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.NetworkUtil;

import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class GetIPAddressAPI implements IMsiApi {
    @MsiApiMethod(name = "getIPAddress", response = GetIPAddressResponse.class)
    public void getIPAddress(MsiContext context) {
        Activity activity = context.getActivity();
        // Without an activity the connectivity checks cannot run, so the call fails early with a
        // system error.
        if (activity == null) {
            context.onError(500, "context is null", ApiError.systemError(58999));
            return;
        }
        // Stays empty when no network is connected, and the call still succeeds with that empty
        // string.
        String ip = "";
        if (NetworkUtil.isNetworkConnected(activity)) {
            if (NetworkUtil.isMobileConnected(activity)) {
                //蜂窝网络
                ip = NetworkUtil.getLocalIpAddress();
            } else {
                try {
                    // Non-cellular connections read the wlan0 IPv4 address; a null result leaves
                    // ip empty while a scan exception fails the call.
                    InterfaceAddress interfaceAddress = getWifiInterfaceAddress();
                    if (interfaceAddress != null) {
                        ip = interfaceAddress.getAddress().getHostAddress();
                    }
                } catch (Exception e) {
                    MsiLogger.d("getIPAddress error: " + MsiLogger.getStackTraceString(e));
                    context.onError(500, e.getMessage(), ApiError.clientError(20002));
                    return;
                }
            }
        }
        GetIPAddressResponse response = new GetIPAddressResponse();
        response.ip = ip;
        context.onSuccess(response);
    }

    @MsiApiMethod(name = "getLocalIPAddress", response = GetLocalIPAddressResponse.class)
    public void getLocalIPAddress(MsiContext context) {
        GetLocalIPAddressResponse response = new GetLocalIPAddressResponse();
        try {
            InterfaceAddress interfaceAddress = getWifiInterfaceAddress();
            // When wlan0 has no IPv4 address the response still succeeds, with localip and netmask
            // unset.
            if (interfaceAddress != null) {
                response.localip = interfaceAddress.getAddress().getHostAddress();
                response.netmask = prefixToNetmask(interfaceAddress.getNetworkPrefixLength());
            }
            context.onSuccess(response);
        } catch (Exception e) {
            MsiLogger.d("getLocalIPAddress error: " + MsiLogger.getStackTraceString(e));
            context.onError(500, e.getMessage(), ApiError.clientError(20001));
        }
    }

    public final InterfaceAddress getWifiInterfaceAddress() throws SocketException {
        InterfaceAddress interfaceAddress = null;
        Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
        if (enumeration != null) {
            while (enumeration.hasMoreElements()) {
                NetworkInterface netInterface = enumeration.nextElement();
                // Skips null entries and interfaces that are down.
                if (netInterface == null || !netInterface.isUp()) {
                    continue;
                }
                final String name = netInterface.getName();
                //TODO 非Android设备或有多个wifi设备，可能不太适用
                if ("wlan0".equals(name)) {
                    // Keeps the last IPv4 address of wlan0 and stops scanning after the first
                    // interface with that name; returns null when nothing qualifies.
                    for (InterfaceAddress address : netInterface.getInterfaceAddresses()) {
                        if (address.getAddress() instanceof Inet4Address) {
                            //内网地址 ipV4
                            interfaceAddress = address;
                        } else {
                            MsiLogger.d("getWifiAddress not v4");
                        }
                    }
                    break;
                }
            }
        }
        return interfaceAddress;
    }

    //掩码转ip
    @VisibleForTesting
    public final String prefixToNetmask(final int prefix) {
        // Returned unchanged for a prefix outside 0 to 32, after logging it.
        String s="255.255.255.255";
        if(prefix>=0 && prefix <=32){
            int subNetBits = (prefix == 0) ? 0 : -1 << 32 - prefix;
            StringBuilder mask = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                // Shift binds tighter than &, so each pass extracts one byte, highest first.
                mask.append(0xff & subNetBits >> (24 - i * 8)).append(".");
            }
            // Drops the trailing dot left by the last pass.
            mask.setLength(mask.length() - 1);
            s=mask.toString();
        }else{
            MsiLogger.d("getLocalIPAddress invalid prefix length: "+prefix);
        }
        return s;
    }
}
