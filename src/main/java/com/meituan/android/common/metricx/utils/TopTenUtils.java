/*
 * Picks the ten thread CPU entries with the highest CPU share from a list.
 */
package com.meituan.android.common.metricx.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TopTenUtils {
    public static List getTopTen(List list) {
        if (list == null || list.isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList sorted = new ArrayList(list);
        Collections.sort(sorted, new ValueDescComparator());
        // Sorts a copy, so the caller's list keeps its order. For example, 15 entries give the
        // first 10, and 4 give all 4.
        return sorted.subList(0, Math.min(10, sorted.size()));
    }
}
