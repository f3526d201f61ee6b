package com.meituan.metrics;

/**
 * Launch-defender switches handed to LaunchDefender (LaunchContext.getMonitorConfig and
 * LaunchReporter.reportCrash). These defaults keep every switch off; the app overrides the
 * getters with its remote config.
 */
public class CrashRecord {
    public boolean isEnable() {
        return false;
    }

    public int getSample() {
        return 0;
    }

    public boolean isEnableClean() {
        return false;
    }

    public boolean isEnableLoadSo() {
        return false;
    }

    public boolean isReportCorruption() {
        return false;
    }

    public boolean isReportHistoryExit() {
        return false;
    }

    public boolean isReportTrace() {
        return false;
    }

    /** How long after a corruption the app heals itself; never, by default. */
    public long getRecoverMillis() {
        return Long.MAX_VALUE;
    }

    public long getHowLongEndMillis() {
        return 5000;
    }

    public boolean isEnableReportPerf() {
        return false;
    }

    public boolean isEnableReportFork() {
        return false;
    }

    /** Main-thread freeze threshold for this device. */
    public long getDeviceThreshold() {
        return 8000;
    }

    /** Crashes in a row before the cache is cleaned. */
    public int getCleanThreshold() {
        return 3;
    }

    /** Crashes in a row before safe mode. */
    public int getSafeModeThreshold() {
        return 4;
    }
}
