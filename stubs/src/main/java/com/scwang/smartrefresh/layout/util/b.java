package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

/**
 * STAND-IN for SmartRefreshLayout 1.x's density helper (served by no registry), under the name the
 * home page calls: dp to pixels at the device's density.
 */
public final class b {
    private b() {
    }

    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
