package com.meituan.retail.c.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Immersive status bar of the retail screens: the window draws under a transparent status bar,
 * and screens add the status bar's height to their top views. Below API 21 the status bar can't
 * be made transparent, so immersion stays off there.
 */
public final class WindowHelper {

    private static boolean immersiveDisabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    private WindowHelper() {
    }

    /** Called by the first screen of a start: decides immersion for the process and sets it up. */
    public static void init(Activity activity) {
        immersiveDisabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        setup(activity);
    }

    /** Lets the activity's content draw under a transparent status bar. */
    public static void setup(Activity activity) {
        if (immersiveDisabled || activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static boolean isImmersiveDisabled() {
        return immersiveDisabled;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
