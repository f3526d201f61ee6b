package com.meituan.retail.c.android.widget;

import android.app.Activity;
import android.view.WindowManager;

/** Window styles of full-screen pages. */
public final class WindowStyleUtils {
    private WindowStyleUtils() {
    }

    /** Lays the page over the whole screen, status bar included (the splash). */
    public static void apply(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
