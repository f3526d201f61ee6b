/*
 * Shows a short message as a snackbar built by SnackbarBuilder on the given view, even though the
 * names say Toast.
 */
package com.meituan.android.recce.utils;

import android.view.View;

import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class ToastUtils {
    /** 短时间显示Toast */
    public static final int LENGTH_SHORT = -1;

    /** 长时间显示Toast */
    public static final int LENGTH_LONG = 0;

    private ToastUtils() {
    }

    public static void show(final View view,
                            String content,
                            int duration) {
        // The duration is passed on unchanged; LENGTH_SHORT (-1) and LENGTH_LONG (0) match the
        // usual Snackbar duration codes.
        SnackbarBuilder.makeWithView(view, content, duration).show();
    }
}
