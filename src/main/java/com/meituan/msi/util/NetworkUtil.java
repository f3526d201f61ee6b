/*
 * Reports connectivity state, the network generation, the Wi-Fi SSID or operator name, VPN state
 * and the first local IPv4 address. getNetworkInfo is the shared entry point. It caches the active
 * NetworkInfo for up to 60 seconds and registers a CONNECTIVITY_ACTION receiver once on the
 * application context. The receiver zeroes lastQueryTime, so the next call re-queries. Most public
 * methods read through that cache and catch every Throwable, returning neutral values such as
 * false, "unknown" or "" instead of throwing.
 */
package com.meituan.msi.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.meituan.android.privacy.interfaces.MtTelephonyManager;
import com.meituan.android.privacy.interfaces.MtWifiManager;
import com.meituan.android.privacy.interfaces.Privacy;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public final class NetworkUtil {

    /**
     * SystemClock.elapsedRealtime of the last successful query, in milliseconds. Zero means the
     * cache must be refreshed.
     */
    public static volatile long lastQueryTime;
    public static volatile NetworkInfo currentNetworkInfo;
    public static volatile boolean receiverRegistered;
    /**
     * Only invalidates the cache; the new NetworkInfo is fetched lazily on the next read.
     */
    public static final BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //网络有变化时，强制刷新networkInfo
            lastQueryTime = 0;
        }
    };


    /**
     * Returns the cached NetworkInfo, which may be null when no network is active. If the query
     * throws, the previous cached value is returned unchanged.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        long now = SystemClock.elapsedRealtime();
        if (shouldRefreshNetworkInfo(now)) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Context
                                .CONNECTIVITY_SERVICE);
                currentNetworkInfo = connectivityManager.getActiveNetworkInfo();
                lastQueryTime = now;
                // Registered with the application context so the receiver does not hold onto a
                // short-lived Activity. The flag keeps it from being registered again.
                if (!receiverRegistered) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    context.getApplicationContext().registerReceiver(networkChangeReceiver, filter);
                    receiverRegistered = true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return currentNetworkInfo;

    }


    public static String getEnvName() {
        String scheme = "";
        scheme = scheme.toLowerCase();
        if (scheme.contains("beta")) {
            return "Beta";
        } else if (scheme.contains("stage")) {
            return "Stage";
        } else if (scheme.contains("test")) {
            return "Test";
        } else if (scheme.contains("dev")) {
            return "Dev";
        } else {
            return "Prod";
        }
    }

    /**
     * Walks every interface and returns the first non-loopback address whose text has no ':'. IPv6
     * literals always contain colons, so this keeps IPv4 only. It returns "" when nothing matches
     * or enumeration fails.
     */
    public static String getLocalIpAddress() {
        String localIp = "";
        try {
            // 获取本地设备的所有网络接口
            Enumeration<NetworkInterface> enumerationNi = NetworkInterface
                    .getNetworkInterfaces();
            while (enumerationNi.hasMoreElements()) {
                NetworkInterface networkInterface = enumerationNi.nextElement();
                Enumeration<InetAddress> enumIpAddr = networkInterface
                        .getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        //只返回IPv4地址
                        String hostAddress = inetAddress.getHostAddress();
                        if (hostAddress.indexOf(':') < 0) {
                            return hostAddress;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return localIp;
    }


    /**
     * Refreshes when there is no cached info, after invalidation, or once 60,000 ms have passed.
     * With a last query at 10,000, a call at 69,999 uses the cache and a call at 70,000
     * re-queries.
     */
    public static boolean shouldRefreshNetworkInfo(long now) {
        return currentNetworkInfo == null || lastQueryTime == 0 || (now - lastQueryTime >= 60 * 1000);
    }


    /**
     * The negative codes mark no network or an unclassified one. The mobile codes equal their
     * generation number.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_UNKNOWN = -2;
    public static final int TYPE_WIFI = 0;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;
    public static final int TYPE_5G = 5;


    /**
     * 获取当前网络类型和运营商名字
     *
     * @param context 必选
     * @return 网络类型：TYPE_NONE，TYPE_UNKNOWN，TYPE_WIFI，TYPE_XG，运营商
     */
    public static
    @NonNull
    Pair<Integer, String> getNetworkTypeAndName(Context context, String source, boolean needName) {
        // Disconnected and null info both short-circuit here, which keeps the later info.getType()
        // calls off a null.
        boolean isNetConnected = NetworkUtil.isNetworkConnected(context);
        if (!isNetConnected) {
            return Pair.create(TYPE_NONE, "unknown");
        }
        try {
            NetworkInfo info = NetworkUtil.getNetworkInfo(context);
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                String wifiName = "unknown";
                // With needName false, the privacy-wrapped managers are never created and the name
                // stays "unknown".
                if (needName) {
                    MtWifiManager wifiManager = Privacy.createWifiManager(context, source);
                    WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        String ssid = wifiInfo.getSSID();
                        if (!TextUtils.isEmpty(ssid)) {
                            // Android reports SSIDs wrapped in double quotes, so "\"Home\""
                            // becomes Home. Unquoted names pass through unchanged.
                            wifiName = ssid.replaceAll("^\"|\"$", "");
                        }
                    }
                }
                return Pair.create(TYPE_WIFI, wifiName);
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                String mobileName = "unknown";
                if (needName) {
                    MtTelephonyManager telManager = Privacy.createTelephonyManager(context.getApplicationContext(), source);
                    if (telManager != null) {
                        mobileName = telManager.getNetworkOperatorName();
                    }
                }
                int ntype = TYPE_UNKNOWN;
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        ntype = TYPE_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    // Raw numbers are used where no TelephonyManager constant is named, and the
                    // trailing comments give the intended constant. A subtype not listed in any
                    // case leaves ntype as TYPE_UNKNOWN.
                    case 17: // NETWORK_TYPE_TD_SCDMA
                        ntype = TYPE_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN: //IEEE 802.11
                    case 19: // NETWORK_TYPE_LTE_CA
                        ntype = TYPE_4G;
                        break;
                    case 20: // NETWORK_TYPE_NR
                        ntype = TYPE_5G;
                        break;
                }
                return Pair.create(ntype, mobileName);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached for connected types other than Wi-Fi and mobile, such as Ethernet, or after an
        // exception.
        return Pair.create(TYPE_UNKNOWN, "unknown");
    }

    /**
     * 获取当前网络类型
     *
     * @param context
     * @return 网络类型：none，wifi，2g，3g，4g，5g，unknown
     */
    public static String getNetworkTypeName(Context context, String source) {
        // needName is false, so only the type is computed and no Wi-Fi or telephony manager is
        // touched.
        int type = getNetworkTypeAndName(context, source, false).first;
        return typeCodeToName(type);
    }

    /**
     * Any code not listed, including TYPE_UNKNOWN, maps to "unknown".
     */
    public static String typeCodeToName(int type) {
        String typeStr;
        switch (type) {
            case TYPE_NONE:
                typeStr = "none";
                break;
            case TYPE_WIFI:
                typeStr = "wifi";
                break;
            case TYPE_2G:
                typeStr = "2g";
                break;
            case TYPE_3G:
                typeStr = "3g";
                break;
            case TYPE_4G:
                typeStr = "4g";
                break;
            case TYPE_5G:
                typeStr = "5g";
                break;
            case TYPE_UNKNOWN:
            default:
                typeStr = "unknown";
                break;
        }
        return typeStr;
    }


    /**
     * 获取当前VPN网络的连接状态
     *
     * @param context
     * @return 1 已连接，0 未连接，-1 没有该网络信息，-2 异常
     */
    public static int getWimaxState(Context context) {
        // Starts at -1, which stays when the manager is null or no VPN NetworkInfo exists. 1 means
        // connected or connecting, 0 means neither, and any throw gives -2.
        int isConnect = -1;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context
                            .CONNECTIVITY_SERVICE);
            NetworkInfo vpnInfo = connectivityManager == null ? null : connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_VPN);
            if (vpnInfo != null) {//有VPN网络信息
                isConnect = vpnInfo.isConnectedOrConnecting() ? 1 : 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            isConnect = -2;
        }
        return isConnect;
    }


    public static boolean isMobileConnected(Context context) {
        boolean isMobileNetConnected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context
                            .CONNECTIVITY_SERVICE);
            NetworkInfo info = NetworkUtil.getNetworkInfo(context);
            // True only when the cached active network is mobile and fully connected; a connecting
            // state counts as false.
            if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                isMobileNetConnected = info.isConnected();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isMobileNetConnected;
    }

    /**
     * 获取当前网络是否已经连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isNetConnected = false;
        try {
            NetworkInfo netWorkinfo = getNetworkInfo(context);
            isNetConnected = netWorkinfo != null && netWorkinfo.isConnected();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isNetConnected;
    }

    /**
     * Only zeroes the timestamp, so the stale NetworkInfo is still held until the next read
     * replaces it.
     */
    public static void resetNetworkInfoCache() {
        lastQueryTime = 0;
    }
}
