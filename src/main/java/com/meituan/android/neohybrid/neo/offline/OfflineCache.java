package com.meituan.android.neohybrid.neo.offline;

import java.util.HashMap;

/**
 * The offline resources held in memory: for each package, a Map of its OfflineResources by simple
 * URL.
 */
public final class OfflineCache {
    public static final HashMap resources = new HashMap();

    private OfflineCache() {
    }
}
