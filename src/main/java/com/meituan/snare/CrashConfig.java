package com.meituan.snare;

/**
 * What the crash capture records and about which app. A fresh config records the full report.
 */
public class CrashConfig {
    public boolean enabled = true;
    public boolean dumpFdInfo;
    public boolean dumpOtherThreads;
    public String processName = "";
    public String appId = "";
    public String channel = "";
    public String appVersion = "";
    public String apkHash = "";
    public String buildVersion = "";

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getApkHash() {
        return apkHash;
    }

    public String getBuildVersion() {
        return buildVersion;
    }
}
