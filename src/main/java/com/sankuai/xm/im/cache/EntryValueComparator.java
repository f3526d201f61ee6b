/*
 * Orders map entries by the timestamp of their SessionCacheEntry values, oldest first.
 */
package com.sankuai.xm.im.cache;

import java.util.Comparator;
import java.util.Map;

public final class EntryValueComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        Map.Entry e1 = (Map.Entry) o1;
        Map.Entry e2 = (Map.Entry) o2;
        long diff = ((MessageCache.SessionCacheEntry) e1.getValue()).getTimestamp() - ((MessageCache.SessionCacheEntry) e2.getValue()).getTimestamp();
        // The sign of the long difference is mapped to -1, 0 or 1 rather than narrowed to an int.
        if (diff < 0) {
            return -1;
        }
        return diff == 0 ? 0 : 1;
    }
}
