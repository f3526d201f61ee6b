/*
 * Picks the non-whitelisted paths, sorts them oldest-modified first and walks that order, deleting
 * each file the configured strategy marks as expired or over the limit. It keeps a running total
 * to decide whether the size limit is still exceeded. The bytes actually freed per path go into
 * one "oversize" report.
 */
package com.meituan.android.cipstorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cleans a framework's downloaded files by its LRU config: strategy 5 drops files unused for more
 * than duration days, 4 drops the least recently used until the total fits maxSize (MB), 6 does
 * both. Whitelisted names are kept. The freed sizes are reported as "oversize".
 */
public final class OverSizeCleanTask implements Runnable {
    public final CIPSStrategy.PathList pathList;
    public final String platform;

    public OverSizeCleanTask(CIPSStrategy.PathList pathList, String platform) {
        this.pathList = pathList;
        this.platform = platform;
    }

    @Override
    public final void run() {
        if (pathList == null || pathList.items == null || pathList.items.isEmpty()) {
            return;
        }
        CIPSStrategy.LRUConfig config = CIPSStrategy.getLRUConfig(platform);
        List<CIPSStrategy.CleanInfo> items = new ArrayList<>();
        long total = 0;
        // The total counts every non-null item, whitelisted ones included. For example, 300 MB of
        // whitelisted files with a maxSize of 200 keeps strategy 4 over the limit, so every other
        // candidate is deleted.
        for (CIPSStrategy.CleanInfo info : pathList.items) {
            if (info != null && info.path != null && !whitelisted(config, info.path)) {
                items.add(info);
            }
            if (info != null) {
                total += info.size;
            }
        }
        // Least recently used first.
        Collections.sort(items, new Comparator<CIPSStrategy.CleanInfo>() {
            @Override
            public int compare(CIPSStrategy.CleanInfo a, CIPSStrategy.CleanInfo b) {
                // lastModified returns 0 for a missing path, so such paths sort first.
                return Long.compare(new File(a.path).lastModified(), new File(b.path).lastModified());
            }
        });
        Map<String, Long> freed = new HashMap<>();
        long freedTotal = 0;
        long now = System.currentTimeMillis();
        // Converts MB to bytes, e.g. maxSize 200 gives 209,715,200.
        long maxBytes = config.maxSize * 1024L * 1024L;
        for (CIPSStrategy.CleanInfo info : items) {
            File file = new File(info.path);
            // The duration is in days, at 86,400,000 ms per day: 7 days is 604,800,000 ms, so a
            // missing file (lastModified 0) always counts as expired.
            boolean expired = (config.strategy == 5 || config.strategy == 6)
                    && now - file.lastModified() > config.duration * 86400000L;
            // This is re-checked for each file as the total shrinks; once the total is at or below
            // the limit, only expired files go.
            boolean over = (config.strategy == 4 || config.strategy == 6) && total > maxBytes;
            if (!expired && !over) {
                continue;
            }
            long size = FileUtils.deleteTree(file);
            if (size > 0) {
                freed.put(info.path, size);
                freedTotal += size;
            }
            // The total drops by the listed size whatever deleteTree returns; only positive
            // results are reported as freed.
            total -= info.size;
        }
        CIPSGlobals.reportSizes("oversize", freedTotal, freed);
    }

    /**
     * A whitelist entry matches either the exact file name or a whole directory segment, so
     * "fonts" matches "/a/fonts/x.ttf" but not "/a/myfonts/x".
     */
    public static boolean whitelisted(CIPSStrategy.LRUConfig config, String path) {
        if (config.whitelist == null) {
            return false;
        }
        String name = new File(path).getName();
        for (String keep : config.whitelist) {
            if (keep != null && (name.equals(keep) || path.contains("/" + keep + "/"))) {
                return true;
            }
        }
        return false;
    }
}
