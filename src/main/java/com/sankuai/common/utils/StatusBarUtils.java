package com.sankuai.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/** Status bar height and icon style. */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    /** The system's status_bar_height dimension, 0 when the system has none. */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Dark (black) icons on a light bar, or light icons. */
    public static void setStatusBarStyle(boolean black, Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (black) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
