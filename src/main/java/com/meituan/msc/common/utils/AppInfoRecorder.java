package com.meituan.msc.common.utils;

import com.meituan.msc.modules.update.MscAppInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The version of each app whose packages were last all loaded in this process (publish id, else version). */
public final class AppInfoRecorder {
    private static final AppInfoRecorder INSTANCE = new AppInfoRecorder();

    private final Map<String, String> versions = new ConcurrentHashMap<>();

    public static AppInfoRecorder getInstance() {
        return INSTANCE;
    }

    public void record(MscAppInfo appInfo) {
        if (appInfo == null || appInfo.getAppId() == null) {
            return;
        }
        String version = appInfo.getPublishId() != null ? appInfo.getPublishId() : appInfo.getAppVersion();
        versions.put(appInfo.getAppId(), version == null ? "" : version);
    }

    /** The recorded version of appId; null when its packages were never all loaded. */
    public String getRecordedVersion(String appId) {
        return appId == null ? null : versions.get(appId);
    }
}
