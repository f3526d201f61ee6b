/*
 * Shows short toasts from a string resource or from text, and does nothing for a null context; the
 * showToast forms forward to show.
 */
package com.sankuai.xm.base.util;

import android.content.Context;
import android.widget.Toast;

/** Short toasts of the IM SDK. */
public final class ToastUtils2 {

    private ToastUtils2() {
    }

    public static void show(Context context, int textRes) {
        if (context != null) {
            // The application context is passed, so the toast is not tied to the caller's
            // activity.
            Toast.makeText(context.getApplicationContext(), textRes, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, String text) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, int textRes) {
        show(context, textRes);
    }
}
