/*
 * Every public call ends in the private three-argument show, which drops a null context or an
 * empty message and otherwise shows a toast on the application context. Calls given no context use
 * the one AppInitManager holds. The resource-id overloads read the text from their context before
 * any check, so that context must be non-null.
 */
package com.meituan.retail.c.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/**
 * Short system toasts of the retail screens. An empty message shows nothing.
 */
public final class ToastUtils2 {

    private ToastUtils2() {
    }

    public static void show(@StringRes int resId) {
        Context context = AppInitManager.getAppContext();
        show(context, context.getText(resId), Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence msg) {
        show(AppInitManager.getAppContext(), msg, Toast.LENGTH_SHORT);
    }

    /** A duration above 2 s shows the message long. */
    public static void show(CharSequence msg, int durationMillis) {
        // Only two toast lengths exist, so the millisecond value just picks one: 3000 gives
        // LENGTH_LONG, while 2000 or less gives LENGTH_SHORT.
        show(AppInitManager.getAppContext(), msg, durationMillis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void show(Context context, @StringRes int resId) {
        show(context, context.getText(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(@StringRes int resId) {
        show(resId);
    }

    /** The user-facing text of a failed request: its showMsg, else its msg. */
    public static void showError(ResponseError error) {
        if (error != null) {
            // With showMsg empty, msg is shown; if msg is empty too, the shared check below shows
            // nothing.
            show(TextUtils.isEmpty(error.showMsg) ? error.msg : error.showMsg);
        }
    }

    /** duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public static void showInfo(CharSequence msg, int duration) {
        show(AppInitManager.getAppContext(), msg, duration);
    }

    /**
     * The toast is made on the application context rather than the given one, so a toast still on
     * screen does not hold an activity.
     */
    private static void show(Context context, CharSequence msg, int toastDuration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, toastDuration).show();
    }
}
