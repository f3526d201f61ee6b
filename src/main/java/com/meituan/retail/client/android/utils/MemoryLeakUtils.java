package com.meituan.retail.client.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Lets go of what outlives a page that is being destroyed. */
public final class MemoryLeakUtils {
    private MemoryLeakUtils() {
    }

    /** The input method keeps the page's focused view; its soft input is closed and the focus cleared. */
    public static void fixLeak(Activity activity) {
        View focused = activity.getCurrentFocus();
        InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focused != null && input != null) {
            input.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            focused.clearFocus();
        }
    }
}
