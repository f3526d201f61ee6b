/*
 * Each method forwards a toast to com.meituan.retail.c.android.widget.ToastUtils, so callers in
 * this package never import that class.
 */
package com.meituan.retail.client.android.widget;

import android.content.Context;

/**
 * Short toasts under this package's name; the work is com.meituan.retail.c.android.widget.ToastUtils'.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(CharSequence message) {
        com.meituan.retail.c.android.widget.ToastUtils.show(message);
    }

    public static void show(int resId) {
        com.meituan.retail.c.android.widget.ToastUtils.show(resId);
    }

    public static void show(Context context, int resId) {
        // Resolves the text with the caller's context first, then passes the text, not the id, on
        // with that context.
        com.meituan.retail.c.android.widget.ToastUtils.show(context, context.getText(resId));
    }
}
