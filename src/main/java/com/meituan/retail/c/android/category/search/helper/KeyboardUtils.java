package com.meituan.retail.c.android.category.search.helper;

import android.content.Context;
import android.view.View;

/**
 * The search pages' keyboard helper.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /** Hides the soft keyboard shown for the view. */
    public static void hideKeyboard(Context context, View view) {
        com.meituan.retail.client.android.utils.KeyboardUtils.hideSoftInput(context, view);
    }
}
