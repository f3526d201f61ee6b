package com.meituan.retail.c.android.trade.order;

import android.util.Log;

/** The order pages' debug log: one line under the page's tag, formatted as String.format does. */
public final class OrderLogger {
    private OrderLogger() {
    }

    public static void log(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
