/*
 * Holds a private copy of a Wi-Fi scan result list plus an optional WifiCache that callers attach.
 * The constructor and setScanResults copy the elements into the object's own list, so later
 * changes to the caller's list don't show here, and null or empty input leaves it empty.
 * getScanResults returns that internal list itself, so edits made through it change this holder.
 */
package com.meituan.android.common.locate.wifi;

import android.net.wifi.ScanResult;

import com.meituan.android.common.locate.provider.FingerprintAgeController;

import java.util.ArrayList;
import java.util.List;

public class MtScanResultInfo {
    /**
     * Never reassigned, so every getScanResults call returns the same list object.
     */
    private final List<ScanResult> scanResults = new ArrayList<>();
    private FingerprintAgeController.WifiCache wifiCache;

    public MtScanResultInfo(List<ScanResult> originalList) {
        if (originalList != null && originalList.size() > 0) {
            this.scanResults.addAll(originalList);
        }
    }

    /**
     * Clearing first means a null or empty argument empties the holder instead of keeping the old
     * results.
     */
    public void setScanResults(List<ScanResult> originalList) {
        this.scanResults.clear();
        if (originalList != null && originalList.size() > 0) {
            this.scanResults.addAll(originalList);
        }
    }

    public void clearWifi() {
        this.scanResults.clear();
    }


    public List<ScanResult> getScanResults() {
        return scanResults;
    }

    public FingerprintAgeController.WifiCache getWifiCache() {
        return wifiCache;
    }

    public int getWifiSize() {
        return scanResults.size();
    }

    public boolean isWifiEmpty() {
        return scanResults.size() == 0;
    }

    public void setWifiCache(FingerprintAgeController.WifiCache wifiCache) {
        this.wifiCache = wifiCache;
    }
}
