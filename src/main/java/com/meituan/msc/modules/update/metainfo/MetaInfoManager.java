package com.meituan.msc.modules.update.metainfo;

import android.text.TextUtils;

import com.meituan.msc.modules.container.LaunchParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app meta info side of launches: each launch records the lowest build of its app it needs,
 * which the next update check of that app must satisfy.
 */
public final class MetaInfoManager {

    private static final MetaInfoManager INSTANCE = new MetaInfoManager();

    private final Map<String, String> requiredMinBuildIds = new ConcurrentHashMap<>();

    private MetaInfoManager() {
    }

    public static MetaInfoManager getInstance() {
        return INSTANCE;
    }

    /** Records a launch of appId from source; a non-empty minBuildId replaces the one kept. */
    public void recordLaunch(String source, String appId, String minBuildId, LaunchParams launchParams) {
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(minBuildId)) {
            requiredMinBuildIds.put(appId, minBuildId);
        }
    }

    /** The lowest build the launches of appId asked for; null when none did. */
    public String getRequiredMinBuildId(String appId) {
        return appId == null ? null : requiredMinBuildIds.get(appId);
    }
}
