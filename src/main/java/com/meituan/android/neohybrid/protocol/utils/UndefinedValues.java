/*
 * Lowercase strings "null" and "undefined", kept as one shared list.
 */
package com.meituan.android.neohybrid.protocol.utils;

import java.util.Arrays;
import java.util.List;

public final class UndefinedValues {

    public static final List<String> nullStrings = Arrays.asList("null", "undefined");
}
