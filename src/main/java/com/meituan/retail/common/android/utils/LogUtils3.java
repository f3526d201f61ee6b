package com.meituan.retail.common.android.utils;

/**
 * The retail log entry point under the name most callers use; the logging itself is Logger2's.
 */
public class LogUtils3 extends Logger2 {

    public static int d(String tag, String msg, Object... params) {
        return logDebug(tag, msg, params);
    }
}
