package com.meituan.msc.modules.preload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the preloads left for the next launch to record on its runtime: why and how the base was
 * preloaded, and per app the reason of its business preload and the storage and setting
 * differences found meanwhile.
 */
public final class PreloadManager {

    private static final PreloadManager INSTANCE = new PreloadManager();

    public volatile String basePreloadReason;
    public volatile String basePreloadMessage;
    public volatile Object basePreloadInfo;
    public final Map<String, String> bizPreloadReasons = new ConcurrentHashMap<>();
    public final Map<String, Object> syncStorageDiffs = new ConcurrentHashMap<>();
    public final Map<String, Object> syncSettingDiffs = new ConcurrentHashMap<>();

    private PreloadManager() {
    }

    public static PreloadManager getInstance() {
        return INSTANCE;
    }
}
