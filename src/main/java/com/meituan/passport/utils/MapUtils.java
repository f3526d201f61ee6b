/*
 * Wraps an object in a one-entry map under the key "currentFragment".
 */
package com.meituan.passport.utils;

import java.util.AbstractMap;
import java.util.Map;

public final class MapUtils {
    public static Map currentFragmentMap(Object o) {
        // Map.ofEntries gives an unmodifiable map, so callers cannot add to or change the result.
        return Map.ofEntries(new Map.Entry[]{new AbstractMap.SimpleEntry<String, Object>("currentFragment", o)});
    }
}
