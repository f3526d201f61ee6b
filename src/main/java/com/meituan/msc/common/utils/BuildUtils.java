/*
 * Version checks: refreshDrawable redraws an ImageView's current drawable only below API 23 and
 * does nothing from API 23 up, and isAndroidQOrLater is true from API 29.
 */
package com.meituan.msc.common.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.ImageView;

public final class BuildUtils {
    /**
     * 在 API<23 时手动刷新 ImageView 当前的 Drawable
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void refreshDrawable(ImageView view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            view.invalidateDrawable(view.getDrawable());
        }
    }

    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

}
