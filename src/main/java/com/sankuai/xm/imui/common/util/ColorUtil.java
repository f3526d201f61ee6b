package com.sankuai.xm.imui.common.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sankuai.xm.chatkit.util.ActivityTracker;

/** The IM screens' small view helpers (the shrinker gathered them under this name). */
public final class ColorUtil {
    private ColorUtil() {
    }

    public static boolean isLightColor(int color) {
        return ActivityTracker.isLightColor(color);
    }

    public static int dp2px(Context context, float dp) {
        return ActivityTracker.dp2px(context, dp);
    }

    /** Closes the soft keyboard of the screen's focused view. */
    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /** A screen that is closing lets go of its keyboard. */
    public static void release(Activity activity) {
        hideSoftInput(activity);
    }
}
