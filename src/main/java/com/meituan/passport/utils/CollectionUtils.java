/*
 * Null-tolerant helpers: concatenating arrays into one array typed like the first, and emptiness
 * checks that treat null collections and maps as empty.
 */
package com.meituan.passport.utils;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public final class CollectionUtils {

    /**
     * Null arrays in rest are skipped both when sizing and when copying. For example, first {a,b}
     * with rest {c}, null, {d} gives {a,b,c,d} of length 4. With no rest arrays, first itself is
     * returned, not a copy. The result's component type comes from first through Arrays.copyOf.
     */
    public static <T> T[] concat(@NonNull T[] first, @NonNull T[]... rest) {
        if (rest.length == 0) {
            return first;
        }
        int totalLength = first.length;
        for (T[] array : rest) {
            if (null != array) {
                totalLength += array.length;
            }
        }
        final T[] sum = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (T[] ts : rest) {
            if (null != ts && ts.length != 0) {
                System.arraycopy(ts, 0, sum, offset, ts.length);
                offset += ts.length;
            }
        }
        return sum;
    }

    public static boolean isEmptyCollection(Collection collection) {
        return collection == null || collection.isEmpty() || collection.size() == 0;
    }

    public static boolean isEmptyMap(Map map) {
        return map == null || map.isEmpty() || map.size() == 0;
    }

}
