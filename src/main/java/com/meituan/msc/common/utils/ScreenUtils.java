/*
 * Converts between dp and px using a cached density, and measures the visible size of an activity
 * window. Rollback and bug-fix switches choose how that size is measured.
 */
package com.meituan.msc.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msi.util.BugFixConfigManager;

/**
 * Screen size and density utilities.
 */
public final class ScreenUtils {

    public static float density;

    public static float getDensity() {
        // Zero marks a value not yet read, so density is read from the app context on first use
        // and then cached.
        if (density == 0f) {
            density = MSCEnvHelper.getContext().getResources().getDisplayMetrics().density;
        }
        return density;
    }

    /**
     * 通过当前 Activity 获取可见窗口高度
     *
     * @return 可见窗口高度，单位 px
     */
    public static int getVisibleHeight(@Nullable Activity activity, @Nullable String traceId) {
        return getVisibleSize(activity, traceId)[1];
    }

    public static int getVisibleWidth(@Nullable Activity activity, @Nullable String traceId) {
        return getVisibleSize(activity, traceId)[0];
    }

    public static int[] getVisibleSize(@Nullable Activity activity, @Nullable String traceId) {
        if (activity == null) {
            // Without an activity, the app-wide display size is returned.
            DisplayMetrics displayMetrics = MSCEnvHelper.getContext().getResources().getDisplayMetrics();
            return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
        }
        int[] result = new int[2];
        if (MSCHornRollbackConfig.isFixScreenHeightInconsistencyEnabled()
                || BugFixConfigManager.getConfig().enableDisplayMetrics
                || BugFixConfigManager.getConfig().containsReferer(traceId)) {
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            result[0] = displayMetrics.widthPixels;
            result[1] = displayMetrics.heightPixels;
        } else {
            // Otherwise the decor view's visible display frame is used, which can be smaller than
            // the full display metrics.
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            result[0] = rect.width();
            result[1] = rect.height();
        }
        // Each axis that measured zero falls back, on its own, to the app-wide display size.
        if (result[0] == 0) {
            result[0] = MSCEnvHelper.getContext().getResources().getDisplayMetrics().widthPixels;
        }
        if (result[1] == 0) {
            result[1] = MSCEnvHelper.getContext().getResources().getDisplayMetrics().heightPixels;
        }
        return result;
    }

    /**
     * 把整数除以一个浮点数，四舍五入
     */
    public static int divideRounded(int pxNum, float divisor) {
        // Example: 100 / 3f is 33.33, which rounds to 33.
        return Math.round(pxNum / divisor);
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds positive values; for example, 10dp at density 2.75
        // is 27.5 + 0.5, which gives 28px.
        return (int) (dp * getDensity() + 0.5f);
    }

    public static int pxToDp(float px) {
        // Example: 28px at density 2.75 is 10.18 + 0.5, which truncates to 10dp.
        return (int) (px / getDensity() + 0.5f);
    }
}
