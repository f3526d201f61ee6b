package com.sankuai.xm.chatkit.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen helpers of the chat kit: the soft keyboard of a screen, its input mode, and sizes and
 * colours as its views need them.
 */
public final class ActivityTracker {

    private ActivityTracker() {
    }

    /** The soft input mode the screen's window was opened with. */
    public static int getMode(Activity activity) {
        return activity.getWindow().getAttributes().softInputMode;
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    /** A closing screen takes its keyboard with it. */
    public static void onFinish(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow((focus != null ? focus : activity.getWindow().getDecorView()).getWindowToken(), 0);
        }
    }

    /** Shows the keyboard for the focused field; false when there is no input method. */
    public static boolean showSoftInput(Context context) {
        InputMethodManager imm = context == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return false;
        }
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
        return true;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** True for a colour whose perceived brightness is above the middle. */
    public static boolean isLightColor(int color) {
        double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return brightness > 127.5;
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static String formatFileSize(long size) {
        return com.sankuai.xm.base.util.FileUtils.formatFileSize(size);
    }
}
