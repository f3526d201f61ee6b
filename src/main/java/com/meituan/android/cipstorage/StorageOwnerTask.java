package com.meituan.android.cipstorage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The idle task that reports how much each storage owner's folder holds ("cipsm.owner"): the
 * paths of the owner report config ("/internal/..." or "/external/...", as CacheCleanTask resolves
 * them), each with its depth: 1 reports the folder, 2 also each folder inside it. Sampled at the
 * owner report rate.
 */
public final class StorageOwnerTask extends IdleTaskManager.IdleTask {
    @Override
    public String getName() {
        return "report.owner";
    }

    @Override
    public boolean isEnabled(CacheConfigProvider config) {
        return Math.random() < config.getReportRate();
    }

    @Override
    public void run2(CacheConfigProvider config) {
        Map<String, Integer> owners = config.getOwnerReportConfigs();
        if (owners == null) {
            return;
        }
        for (Map.Entry<String, Integer> entry : owners.entrySet()) {
            cancel();
            File dir = CacheCleanTask.resolve(entry.getKey());
            if (dir == null || !dir.exists()) {
                continue;
            }
            report(entry.getKey(), dir);
            File[] children = entry.getValue() != null && entry.getValue() >= 2 ? dir.listFiles() : null;
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        report(entry.getKey() + "/" + child.getName(), child);
                    }
                }
            }
        }
    }

    private static void report(String path, File file) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("path", path);
        CIPSGlobals.report("cipsm.owner", DirectorySizeUtil.getDirectorySize(file), tags);
    }
}
