package com.meituan.retail.c.android.widget;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Styles a page's status bar: light or dark icons, content drawn under a coloured bar. Below
 * Android 5 a window can't colour its status bar, so styling is off there.
 */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static boolean isDisabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /** Dark icons on a light bar when lightMode, else light icons. */
    public static void setLightMode(Activity activity, boolean lightMode) {
        com.sankuai.common.utils.StatusBarUtils.setStatusBarStyle(lightMode, activity);
    }

    /** Lets the page's content run under the status bar, which the window then paints. */
    public static void apply(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void setColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
