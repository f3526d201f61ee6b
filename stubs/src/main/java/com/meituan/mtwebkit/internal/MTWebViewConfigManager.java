// Plain stand-in for the web kernel's config and state store (the mtwebkit kernel is not rebuilt here: pages run on the system WebView): remote switches read as off, and the kernel's state counters are kept in memory for the process.
package com.meituan.mtwebkit.internal;

import android.content.pm.PackageInfo;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MTWebViewConfigManager {

    private static final Map<String, Integer> CRASH_COUNTS = new ConcurrentHashMap<>();
    private static volatile int checkUpdateTaskMissState;
    private static volatile String checkUpdateMissTime = "0";
    private static volatile int downloadMissState;
    private static volatile int trafficLimitCount;

    private MTWebViewConfigManager() {
    }

    public static void setCheckUpdateTaskMissState(int state) {
        checkUpdateTaskMissState = state;
    }

    public static int getCheckUpdateTaskMissState() {
        return checkUpdateTaskMissState;
    }

    public static void setCheckUpdateMissTime(String time) {
        checkUpdateMissTime = time;
    }

    public static String getCheckUpdateMissTime() {
        return checkUpdateMissTime;
    }

    public static void setDownloadMissState(int state) {
        downloadMissState = state;
    }

    public static int getDownloadMissState() {
        return downloadMissState;
    }

    public static boolean isUseDivaDownload() {
        return false;
    }

    public static boolean isDivaTestEnv() {
        return false;
    }

    /** No downloaded kernel package: the system WebView is used. */
    public static PackageInfo getPossiblePackageInfo() {
        return null;
    }

    /** The kernel's update server; none here. */
    public static String getDDHostUrl() {
        return "http://localhost/";
    }

    public static void setUnexpectedCrashCountForProcess(String key, int count) {
        CRASH_COUNTS.put(key, count);
    }

    public static int getUnexpectedCrashCountForProcess(String key) {
        Integer count = CRASH_COUNTS.get(key);
        return count == null ? 0 : count;
    }

    public static int getTrafficLimitCount() {
        return trafficLimitCount;
    }

    public static void setTrafficLimitCount(int count) {
        trafficLimitCount = count;
    }

    public static int getMaxTrafficLimitCount() {
        return 0;
    }

    public static String getPeakPeriodList() {
        return "";
    }
}
