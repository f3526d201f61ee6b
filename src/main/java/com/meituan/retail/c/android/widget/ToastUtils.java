/*
 * Keeps the older toast calls working by passing each one straight to ToastUtils2, so both names
 * show the same short toast with the same checks; showToast and show with the same arguments do
 * the same thing.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;

import androidx.annotation.StringRes;

/**
 * The older name of ToastUtils2's short toasts.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(@StringRes int resId) {
        ToastUtils2.show(resId);
    }

    public static void show(CharSequence msg) {
        ToastUtils2.show(msg);
    }

    public static void show(Context context, CharSequence msg) {
        ToastUtils2.show(context, msg);
    }

    public static void showToast(CharSequence msg) {
        ToastUtils2.show(msg);
    }

    public static void showToast(Context context, CharSequence msg) {
        ToastUtils2.show(context, msg);
    }
}
