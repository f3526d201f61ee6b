/*
 * When GrayscaleManager.isRollBackBundle returns true for the fixToast key, posts a ToastRunnable
 * for the given activity to the UI thread.
 */
package com.meituan.msi.util;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * 开关开启时显示“内容已复制”提示
 */
public final class FixToastHelper {

    public static void showFixToast(@NonNull Activity activity) {
        if (GrayscaleManager.isRollBackBundle("1245200_117927_fixToast")) {
            ThreadUtils2.runOnUiThread(new ToastRunnable(activity));
        }
    }
}
