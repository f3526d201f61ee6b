/*
 * Turns a scan result holder into the (MAC, signal level) pairs that CurrentWifiData tracks and
 * hands them over. updateWifis is synchronized on the class, so conversions from different threads
 * run one at a time. A null holder or an empty list changes nothing, so the stored ages keep
 * running.
 */
package com.meituan.android.common.locate.wifi;

import android.net.wifi.ScanResult;

import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.WifiUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiDataHelper {
    public synchronized static void updateWifis(MtScanResultInfo mtScanResultInfo) {
        if (mtScanResultInfo == null) {
            return;
        }
        List<ScanResult> scanResults = mtScanResultInfo.getScanResults();
        LogUtils.showWifiListLog("updateWifis[all]", mtScanResultInfo);
        if (scanResults != null && !scanResults.isEmpty()) {
            int wifiCount = scanResults.size();
            List<IBaseData> wifiData = new ArrayList<>(wifiCount);
            for (ScanResult scanResult : scanResults) {
                // Each BSSID string becomes a long through WifiUtils.getMac, the key
                // CurrentWifiData stores and getWifiAge looks up; level is the received signal
                // strength.
                WifiData ssid = new WifiData(WifiUtils.getMac(scanResult.BSSID), scanResult.level);
                wifiData.add(ssid);
            }
            CurrentWifiData.getInstance().setWifiLists(wifiData);
        }
    }

    /**
     * wifi data entities
     */
    public static class WifiData implements IBaseData {
        private long mac;
        private int rssi;

        /**
         * Plain value pair: getMac returns the converted BSSID and getStrength the signal level,
         * as updateDataLists expects.
         */
        public WifiData(long mac, int rssi) {
            this.mac = mac;
            this.rssi = rssi;
        }

        /**
         * @return bssid
         */
        @Override
        public long getMac() {
            return mac;
        }

        @Override
        public int getStrength() {
            return rssi;
        }
    }
}
