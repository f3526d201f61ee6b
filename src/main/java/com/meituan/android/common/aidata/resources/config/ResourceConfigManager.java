package com.meituan.android.common.aidata.resources.config;

import com.meituan.android.common.aidata.ai.bundle.download.update.BundleInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The bundles the resource configuration names, such as each business's auto-run JS bundle. */
public final class ResourceConfigManager {
    private static final ResourceConfigManager INSTANCE = new ResourceConfigManager();

    /** Each business's auto-run JS bundle, by business name. */
    public final Map<String, BundleInfo> autoJSBundleInfos = new ConcurrentHashMap<>();

    public static ResourceConfigManager getInstance() {
        return INSTANCE;
    }

    public BundleInfo getAutoJSBundleInfo(String bizName) {
        return bizName == null ? null : autoJSBundleInfos.get(bizName);
    }
}
