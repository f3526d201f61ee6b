/*
 * Turns the current Wi-Fi state into a flat feature map for fusion location. getWifiFeature
 * chooses a scan-result source based on the high-quality-location setting. It averages the levels
 * of at most the first five scan results and copies the first result's level and lowercased SSID.
 * It then adds the connected network's RSSI, BSSID and escaped SSID. Every key is always present,
 * with -127 or empty strings as defaults.
 */
package com.meituan.android.common.locate.fusionlocation.featues;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import com.meituan.android.common.locate.controller.RunningLoaderController;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.provider.WifiInfoProvider;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.wifi.MtScanResultInfo;

import java.util.HashMap;
import java.util.List;

/**
 * wifi 特征处理类
 */
public class WifiFeature {

    private static final String TAG = "FusionLocationWifiFeature\n";

    public static final String MAX_WIFI_RSSI = "maxWifiRssi";
    public static final String MAIN_CONNECT_WIFI_RSSI = "mainConnectWifiRssi";

    public static final String MAX_WIFI_SSID = "maxWifiSsid";
    public static final String TOP_5_WIFI_RSSI_AVG = "top5WifiRssiAvg";
    public static final String MAIN_CONNECT_WIFI_BSSID = "mainConnectWifiBssid";
    public static final String MAIN_CONNECT_WIFI_SSID = "mainConnectWifiSsid";
    public static final String IS_MAIN_CONNECT = "isMainConnect";

    /**
     *  转义字符串中的引号、空格和控制字符
     */
    private static String getStringEscaped(String s){
        // Quotes are escaped first and spaces next, so the spaces that the newline,
        // carriage-return and tab steps insert stay unescaped. For example, the text my wifi
        // becomes my \ wifi.
        String stringEscaped = s.replace("\"", "\\\"");// 转义
        stringEscaped = stringEscaped.replace(" ", " \\ ");
        stringEscaped = stringEscaped.replace("\n", " \\n");
        stringEscaped = stringEscaped.replace("\r", " \\r");
        stringEscaped = stringEscaped.replace("\t", " \\t");
        return stringEscaped;
    }

    public static double getWiFiSimilarity(){
        return 0.0;
    }

    /**
     * 获取wifi特征函数
     */
    public static HashMap<String, Object> getWifiFeature() {

        // 获取当前扫描结果
        WifiInfo wifiInfo = null;
        MtScanResultInfo scanResultInfo = null;
        // Only this branch reads the connected network. Otherwise wifiInfo stays null, and the
        // connected-network fields keep their defaults with isMainConnect false.
        if (RunningLoaderController.getInstance().isAllowHighQualityLocation()) {
            wifiInfo = WifiInfoProvider.getSingleton(ContextProvider.getContext()).getConnectedWifiInfo();
            scanResultInfo = WifiInfoProvider.getSingleton(ContextProvider.getContext()).getCacheSortedResult();
        } else {
            scanResultInfo = WifiInfoProvider.getSingleton(ContextProvider.getContext()).cloneSortedScanResult();
        }
        List<ScanResult> scanResults = scanResultInfo.getScanResults();
        HashMap<String, Object> mainConnectWifiInfo = new HashMap<String, Object>();
        // -127 marks missing data for all three RSSI values when there are no scan results or no
        // connected network.
        double maxWifiRssi = -127;
        double top5WifiRssiAvg = -127;
        String maxWifiSsid = "";
        if (scanResults != null && scanResults.size() > 0) {
            int rssiSum = 0;
            // At most the first five entries are summed; when there are fewer, all of them are
            // summed.
            for (int i = 0; i < Math.min(5, scanResults.size()); i ++) {
                rssiSum += scanResults.get(i).level;
            }

            if (scanResults.size() > 0) {
                maxWifiRssi = scanResults.get(0).level;
                maxWifiSsid = scanResults.get(0).SSID.toLowerCase();
                // Multiplying by 1.0 makes the division floating point. Levels -40, -50 and -61
                // give -151 / 3 = -50.33 instead of the integer -50.
                top5WifiRssiAvg = rssiSum * 1.0 / Math.min(5,scanResults.size());
            }
        }
        boolean isMainConnect = false;
        double mainConnectWifiInfoRssi = -127;
        String mainConnectWifiBssid = "";
        String mainConnectWifiSsid = "";
        if (wifiInfo != null) {
            isMainConnect = true;
            mainConnectWifiInfoRssi = (double) wifiInfo.getRssi();
            mainConnectWifiBssid = wifiInfo.getBSSID();
            mainConnectWifiSsid = wifiInfo.getSSID().toLowerCase();
        }

        mainConnectWifiInfo.put(IS_MAIN_CONNECT, isMainConnect);
        mainConnectWifiInfo.put(MAIN_CONNECT_WIFI_RSSI, mainConnectWifiInfoRssi);
        mainConnectWifiInfo.put(MAIN_CONNECT_WIFI_BSSID, mainConnectWifiBssid);
        // Only the connected SSID goes through getStringEscaped; maxWifiSsid is stored lowercased
        // but unescaped.
        mainConnectWifiInfo.put(MAIN_CONNECT_WIFI_SSID, getStringEscaped(mainConnectWifiSsid));
        mainConnectWifiInfo.put(MAX_WIFI_SSID, maxWifiSsid);
        mainConnectWifiInfo.put(MAX_WIFI_RSSI, maxWifiRssi);
        mainConnectWifiInfo.put(TOP_5_WIFI_RSSI_AVG, top5WifiRssiAvg);
        LogUtils.d(TAG + "mainConnectWifiInfo" + mainConnectWifiInfo.toString());
        return mainConnectWifiInfo;
    }

}
