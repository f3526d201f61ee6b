package com.sankuai.xm.base.util;

import android.content.Context;

/** The same toasts as {@link ToastUtils2}. */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, int textRes) {
        ToastUtils2.show(context, textRes);
    }
}
