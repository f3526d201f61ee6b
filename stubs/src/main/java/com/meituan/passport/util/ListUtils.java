package com.meituan.passport.util;

import java.util.Collection;

/**
 * STAND-IN for the sign-in SDK's list helper (not served): whether a list is null or empty.
 */
public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
