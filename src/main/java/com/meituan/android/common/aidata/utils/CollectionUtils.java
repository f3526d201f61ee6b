package com.meituan.android.common.aidata.utils;

import java.util.Collections;
import java.util.List;

public final class CollectionUtils {
    /** The list itself, or an empty list for null. */
    public static <T> List<T> safeList(List<T> list) {
        return list != null ? list : Collections.<T>emptyList();
    }
}
