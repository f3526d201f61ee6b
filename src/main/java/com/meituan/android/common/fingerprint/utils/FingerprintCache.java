/*
 * Process-wide holder for the latest Wi-Fi MAC list and the primary and secondary hash info. It is
 * reached through getInstance, which creates a single instance lazily with double-checked locking
 * on the class and ignores its Context argument. The fields start null and are public, so callers
 * may use them directly as well as through the getters and setters.
 */
package com.meituan.android.common.fingerprint.utils;

import android.content.Context;

import com.meituan.android.common.fingerprint.info.HashInfoWithNumber;
import com.meituan.android.common.fingerprint.info.WifiMacInfo;

import java.util.ArrayList;
import java.util.List;

public final class FingerprintCache {
    public HashInfoWithNumber getSecondaryHashInfo() {
        return secondaryHashInfo;
    }

    public HashInfoWithNumber getPrimaryHashInfo() {
        return primaryHashInfo;
    }

    public List<WifiMacInfo> getWifiMacList() {
        return wifiMacList;
    }

    public void setSecondaryHashInfo(HashInfoWithNumber hashInfo) {
        secondaryHashInfo = hashInfo;
    }

    public void setPrimaryHashInfo(HashInfoWithNumber hashInfo) {
        primaryHashInfo = hashInfo;
    }

    public void setWifiMacList(List<WifiMacInfo> wifiMacList) {
        this.wifiMacList = wifiMacList;
    }

    /**
     * Must stay volatile so the double-checked locking in getInstance hands other threads a fully
     * built object.
     */
    public static volatile FingerprintCache instance = null;
    public List<WifiMacInfo> wifiMacList = null;
    public HashInfoWithNumber primaryHashInfo = null;
    public HashInfoWithNumber secondaryHashInfo = null;

    static {
        new ArrayList<>();
    }

    public synchronized static void init() {
    }

    public static FingerprintCache getInstance(Context ctx) {
        if (instance == null) {
            synchronized (FingerprintCache.class) {
                // Checked again under the lock so two threads racing past the first check still
                // create only one instance.
                if (instance == null) {
                    instance = new FingerprintCache();
                }
            }
        }
        return instance;
    }

}
