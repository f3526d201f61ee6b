/*
 * Idle task that deletes configured leftover paths. Every "zombie" path is deleted outright, and
 * "abnormal" paths are deleted only when their size exceeds a configured limit in megabytes. Freed
 * sizes are reported per category.
 */
package com.meituan.android.cipstorage;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class ZombieFileCleaner extends IdleTaskManager.IdleTask {
    @Override
    public void run2(CacheConfigProvider config) {
        List<String> paths = config.getZombieFiles();
        if (paths != null && !paths.isEmpty()) {
            ArrayMap<String, Long> sizes = new ArrayMap<>();
            long totalSize = 0;
            for (String path : paths) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File file = new File(path);
                // Only paths whose deletion freed more than 0 bytes are recorded, but the zombie
                // report is sent even when nothing was freed.
                long tmp = FileUtils.deleteTree(file);
                if (tmp > 0) {
                    totalSize += tmp;
                    sizes.put(path, tmp);
                }
            }
            CIPSGlobals.reportSizes("zombie", totalSize, sizes);
        }

        JSONObject configs = config.getOption("abnormalFiles", new JSONObject());
        if (configs != null && configs.length() > 0) {
            Map<String, Long> sizes = new HashMap<>();
            long totalSize = 0;
            Iterator<String> iter = configs.keys();
            while (iter.hasNext()) {
                String path = iter.next();
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                // Each value is a limit in megabytes; missing, non-numeric and non-positive limits
                // are skipped.
                long value = configs.optLong(path, 0);
                if (value <= 0) {
                    continue;
                }
                File file = new File(path);
                long size = DirectorySizeUtil.getDirectorySize(file);
                // For example, a limit of 10 deletes the path only when it holds more than
                // 10485760 bytes.
                if (size > value * 1024 * 1024) {
                    long tmp = FileUtils.deleteTree(file);
                    if (tmp > 0) {
                        totalSize += tmp;
                        sizes.put(path, tmp);
                    }
                }
            }
            if (totalSize > 0) {
                CIPSGlobals.reportSizes("abnormal", totalSize, sizes);
            }
        }
    }

    @Override
    public boolean isEnabled(CacheConfigProvider config) {
        return true;
    }

    @Override
    public String getName() {
        return "clean.zombie";
    }
}
