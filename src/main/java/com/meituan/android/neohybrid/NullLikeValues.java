/*
 * Lists the string forms "null" and "undefined" to be treated as absent values; Arrays.asList
 * makes the list fixed-size.
 */
package com.meituan.android.neohybrid;

import java.util.Arrays;
import java.util.List;

public final class NullLikeValues {

    public static final List<String> NULL_LIKE_VALUES = Arrays.asList("null", "undefined");
}
