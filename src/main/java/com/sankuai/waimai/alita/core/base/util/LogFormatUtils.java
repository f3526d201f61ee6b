/*
 * Null-tolerant text for log lines: a null exception or list becomes "null", anything else its
 * toString().
 */
package com.sankuai.waimai.alita.core.base.util;

import java.util.List;

public final class LogFormatUtils {
    public static String exceptionToString(Exception e) {
        return e == null ? "null" : e.toString();
    }

    public static String listToString(List<?> list) {
        return list == null ? "null" : list.toString();
    }
}
