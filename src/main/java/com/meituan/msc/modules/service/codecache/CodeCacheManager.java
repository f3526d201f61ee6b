package com.meituan.msc.modules.service.codecache;

import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The packages whose scripts get a JS code cache, newest last, at most CodeCacheConfig's capacity.
 * The code cache itself is made by the JS engine when it runs the package, which is not rebuilt
 * here: this keeps which package file each app version asked for.
 */
public final class CodeCacheManager {
    private static final CodeCacheManager INSTANCE = new CodeCacheManager();

    private final LinkedHashMap<String, String> packages = new LinkedHashMap<>(16, 0.75f, true);

    public static CodeCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void save(String appId, String version, PackageInfoWrapper packageInfo) {
        if (packageInfo == null) {
            return;
        }
        packages.put(appId + "@" + version, packageInfo.getLocalPath());
        while (packages.size() > CodeCacheConfig.INSTANCE.getLruCapacity()) {
            Map.Entry<String, String> eldest = packages.entrySet().iterator().next();
            packages.remove(eldest.getKey());
        }
        MSCLogger.info("CodeCacheManager", "save", appId, version, packageInfo.getLocalPath());
    }

    /** The package file kept for appId at version; null when none is. */
    public synchronized String getPackagePath(String appId, String version) {
        return packages.get(appId + "@" + version);
    }
}
