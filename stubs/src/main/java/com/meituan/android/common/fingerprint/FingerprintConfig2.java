package com.meituan.android.common.fingerprint;

/*
 * Stand-in for the core of the maker's device-fingerprint collector (not served, and a whole
 * engine: it collects the device values, hashes them and reports them). The suppliers in the
 * tree read their values through this class; this one collects nothing: every value function
 * answers null, nothing is sampled and nothing is reported.
 */

import android.content.Context;
import android.net.ConnectivityManager;

import com.meituan.android.common.fingerprint.info.HashInfoWithNumber;
import com.sankuai.meituan.fingerprint.FingerprintContext;

public class FingerprintConfig2 {
    /** The root check's cached answer (1 rooted, 0 not), null until checked. */
    public static Integer rootFlag;
    public static volatile boolean reportEnabled;
    public static final NumberCache cache = new NumberCache();

    public final Context context;

    public FingerprintConfig2(Context context) {
        this.context = context;
    }

    public String getFingerprint() {
        return null;
    }

    public static boolean isSampled(int rate) {
        return false;
    }

    public static void initialize(FingerprintContext context) {
    }

    public static void applyContext(FingerprintContext context) {
    }

    public static Object getValue(FingerprintContext context) {
        return null;
    }

    public static Object getFingerprintValue(FingerprintContext context) {
        return null;
    }

    public static Object getValue(FingerprintConfig2 config) {
        return null;
    }

    public static Object getNetworkValue(FingerprintConfig2 config, ConnectivityManager manager) {
        return null;
    }

    public static Object supplyValue(FingerprintConfig2 config) {
        return null;
    }

    public static Object getFpResult(FingerprintConfig2 config) {
        return null;
    }

    public static Object loadValue(FingerprintConfig2 config) {
        return null;
    }

    public static Object read(FingerprintConfig2 config) {
        return null;
    }

    /** The phone-number hash info and the nearby Wi-Fi list, kept once computed. */
    public static final class NumberCache {
        private volatile HashInfoWithNumber hashInfoWithNumber;
        private volatile java.util.List wifiMacInfos;

        public java.util.List getWifiMacInfos() {
            return wifiMacInfos;
        }

        public void setWifiMacInfos(java.util.List infos) {
            wifiMacInfos = infos;
        }

        public HashInfoWithNumber getHashInfoWithNumber() {
            return hashInfoWithNumber;
        }

        public void setHashInfoWithNumber(HashInfoWithNumber info) {
            hashInfoWithNumber = info;
        }
    }
}
