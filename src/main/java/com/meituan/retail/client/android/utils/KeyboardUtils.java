/*
 * Each public method first gets the input method service through manager, which yields null for a
 * null context. When that service or the view is missing, the method does nothing or returns
 * false. showSoftInput is an alias of showKeyboard.
 */
package com.meituan.retail.client.android.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    private static InputMethodManager manager(Context context) {
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = manager(context);
        if (imm != null && view != null) {
            // Focus is requested first so the keyboard has a focused view to serve; SHOW_IMPLICIT
            // is a request the system may decline.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(Context context, View view) {
        showKeyboard(context, view);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = manager(context);
        if (imm != null && view != null) {
            // Only the view's window token is used, and flags 0 hide the keyboard however it was
            // shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Whether the keyboard is taking input for this view. */
    public static boolean isSoftInputActive(Context context, View view) {
        InputMethodManager imm = manager(context);
        return imm != null && view != null && imm.isActive(view);
    }
}
