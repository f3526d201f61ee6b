/*
 * Passes a message to the widget package's ToastUtils.show; the private constructor keeps the
 * class from being instantiated.
 */
package com.meituan.retail.client.android.mine.utils;

import android.content.Context;

/**
 * Short toasts for the profile pages.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, CharSequence message) {
        com.meituan.retail.c.android.widget.ToastUtils.show(context, message);
    }
}
