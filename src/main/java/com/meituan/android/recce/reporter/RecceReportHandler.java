/*
 * Keeps a thread-safe map of custom string tags, which callers add to, remove from or read as a
 * live view.
 */
package com.meituan.android.recce.reporter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RecceReportHandler {
    /**
     * A ConcurrentHashMap rejects null keys and null values, so updateCustomTags throws
     * NullPointerException if any entry in the map it is given holds a null.
     */
    private final Map<String, String> customTags = new ConcurrentHashMap();

    public void removeCustomTags(List<String> list) {
        for (String tagKey : list) {
            this.customTags.remove(tagKey);
        }
    }

    /**
     * Returns the backing map itself, not a snapshot. Later updates are visible through it, and
     * writes made through it change the stored tags.
     */
    public Map<String, String> getCustomTags() {
        return this.customTags;
    }

    public void removeAllCustomTags() {
        this.customTags.clear();
    }

    public void updateCustomTags(Map<String, String> map) {
        this.customTags.putAll(map);
    }
}
