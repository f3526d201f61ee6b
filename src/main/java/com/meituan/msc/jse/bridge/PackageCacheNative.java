package com.meituan.msc.jse.bridge;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The JS engine's native cache of the base library's files. The native engine is not rebuilt: this
 * plain stand-in keeps which files stand in the cache, by package, and compiles nothing.
 */
public final class PackageCacheNative {
    private static final PackageCacheNative INSTANCE = new PackageCacheNative();

    private final Map<String, Set<String>> cachedFiles = new ConcurrentHashMap<>();

    public static PackageCacheNative getInstance() {
        return INSTANCE;
    }

    /**
     * Adds a package's file to the cache (add) or removes it: 0 when done, -1 when the cache file
     * to add can't be read.
     */
    public int baseAddOrRemoveNative(boolean add, String packageName, String filePath, String cacheFilePath) {
        if (!add) {
            Set<String> files = cachedFiles.get(packageName);
            if (files != null) {
                files.remove(filePath);
            }
            return 0;
        }
        if (cacheFilePath == null || !new File(cacheFilePath).canRead()) {
            return -1;
        }
        cachedFiles.computeIfAbsent(packageName, name -> ConcurrentHashMap.newKeySet()).add(filePath);
        return 0;
    }
}
