package com.sankuai.meituan.android.knb.util;

import android.view.View;
import android.widget.Toast;

/** Small helpers for the container's views. */
public final class UIUtil {

    private UIUtil() {
    }

    /** A short toast in the view's context. */
    public static void showShortToast(View view, String text) {
        Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
