package com.meituan.android.common.kitefly;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Which log tags the reporter sends, and whether real-time reporting is on. An excluded tag is
 * never sent; while the include list is empty every other tag is.
 */
public final class BabelConfig {
    private static final BabelConfig INSTANCE = new BabelConfig();

    public final Set<String> excludedTags = new CopyOnWriteArraySet<>();
    public final Set<String> includedTags = new CopyOnWriteArraySet<>();
    public volatile boolean realtimeReportEnabled = true;
    public volatile boolean realtimeReportAvailable = true;

    public static BabelConfig getInstance() {
        return INSTANCE;
    }

    public boolean isTagExcluded(String tag) {
        return tag != null && excludedTags.contains(tag);
    }

    public boolean isTagIncluded(String tag) {
        return includedTags.isEmpty() || (tag != null && includedTags.contains(tag));
    }

    public boolean isRealtimeReportEnabled() {
        return realtimeReportEnabled;
    }

    public boolean isRealtimeReportAvailable() {
        return realtimeReportAvailable;
    }
}
