package com.meituan.android.cipstorage;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * The idle task that keeps each business within its storage window: one BusinessLimitTask per
 * configured channel, with the channel's cleaner from the service loader when it has one.
 * Paths are relative to the app's data folder: "/internal/..." the app's own, "/external/..." its
 * folder on external storage.
 */
public final class CacheCleanTask extends IdleTaskManager.IdleTask {
    @Override
    public String getName() {
        return "clean.business";
    }

    @Override
    public boolean isEnabled(CacheConfigProvider config) {
        return true;
    }

    @Override
    public void run2(CacheConfigProvider config) {
        Map<String, CacheConfigProvider.BusinessConfig> configs = config.getBusinessConfigs();
        if (configs == null || configs.isEmpty()) {
            return;
        }
        ConcurrentHashMap<String, Boolean> results = new ConcurrentHashMap<>();
        CountDownLatch doneLatch = new CountDownLatch(configs.size());
        for (Map.Entry<String, CacheConfigProvider.BusinessConfig> entry : configs.entrySet()) {
            checkCanceled();
            new BusinessLimitTask(this, entry.getValue(), entry.getKey(), cleanerOf(entry.getKey()), config, results, doneLatch).run();
        }
    }

    static CIPSBusinessCleaner cleanerOf(String channel) {
        List<CIPSBusinessCleaner> cleaners = ServiceLoader.load(CIPSBusinessCleaner.class, channel);
        return cleaners == null || cleaners.isEmpty() ? null : cleaners.get(0);
    }

    /** Stops the task, by throwing, once the app has come back to the foreground. */
    public void checkCanceled() {
        cancel();
    }

    /** Each configured path with the files that exist under it; null for no paths. */
    public static Map<String, Set<String>> resolvePaths(CacheCleanTask task, String[] paths) {
        if (paths == null) {
            return null;
        }
        Map<String, Set<String>> result = new HashMap<>();
        for (String path : paths) {
            task.checkCanceled();
            File file = resolve(path);
            Set<String> files = new HashSet<>();
            if (file != null && file.exists()) {
                files.add(file.getPath());
            }
            result.put(path, files);
        }
        return result;
    }

    static File resolve(String path) {
        if (path == null || CIPSGlobals.appContext == null) {
            return null;
        }
        if (path.startsWith("/internal/")) {
            return new File(CIPSGlobals.appContext.getFilesDir().getParentFile(), path.substring("/internal/".length()));
        }
        if (path.startsWith("/external/")) {
            File external = CIPSGlobals.appContext.getExternalFilesDir(null);
            return external == null ? null : new File(external.getParentFile(), path.substring("/external/".length()));
        }
        return null;
    }

    /** Bytes of every resolved file and folder. */
    public long calculateSize(Map<String, Set<String>> keyToFiles) {
        long size = 0;
        if (keyToFiles != null) {
            for (Set<String> files : keyToFiles.values()) {
                for (String file : files) {
                    checkCanceled();
                    size += DirectorySizeUtil.getDirectorySize(new File(file));
                }
            }
        }
        return size;
    }

    /** The cache size the window is checked against. */
    public static long adjustCacheSize(CacheCleanTask task, String channel, CacheConfigProvider provider,
                                       CacheConfigProvider.BusinessConfig config, CIPSBusinessCleaner cleaner) {
        return task.calculateSize(config.keyToCaches);
    }

    /** Deletes every resolved file and folder; the bytes deleted. */
    public static long clearFiles(CacheCleanTask task, Map<String, Set<String>> keyToFiles) {
        long size = 0;
        if (keyToFiles != null) {
            for (Set<String> files : keyToFiles.values()) {
                for (String file : files) {
                    task.checkCanceled();
                    size += FileUtils.deleteTree(new File(file));
                }
            }
        }
        return size;
    }
}
