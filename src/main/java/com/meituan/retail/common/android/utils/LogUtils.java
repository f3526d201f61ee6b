package com.meituan.retail.common.android.utils;

/**
 * Logger2's logging under the name that the home and account code use.
 */
public class LogUtils extends Logger2 {

    public static int log(String tag, String msg) {
        return logInfo(tag, msg);
    }
}
