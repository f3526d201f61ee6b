/*
 * Static helpers that return screen sizes in pixels and convert dp values to pixels. getRealHeight
 * asks the default Display for its real size. The width, height and size helpers read the
 * resources' DisplayMetrics, which on Android can leave out system bars, so the two heights may
 * differ. Each method first checks PatchProxy, and when a patch exists the patched result is
 * returned instead.
 */
package com.meituan.retail.common.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class ScreenUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 获取屏幕真实高度
     *
     * @param context 上下文
     * @return 高度值
     */
    public static int getRealHeight(Context context) {
        Object[] args = new Object[] { context };
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, redirect, 15299797)) {
            return (Integer) PatchProxy.accessDispatch(args, null, redirect, 15299797);
        }
        // Assumes the context provides a WindowManager; the result comes from the default display,
        // not from any particular window.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getRealSize fills the Point in place; y holds the full display height in pixels.
        display.getRealSize(size);
        return size.y;
    }

    public static int getScreenHeight(Context context) {
        Object[] args = new Object[] { context };
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, redirect, 8522334)) {
            return (Integer) PatchProxy.accessDispatch(args, null, redirect, 8522334);
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // This height comes from DisplayMetrics, so it can be smaller than getRealHeight on the
        // same device.
        return dm.heightPixels;
    }

    public static Pair<Integer, Integer> getScreenSize(Context context) {
        Object[] args = new Object[] { context };
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, redirect, 1599936)) {
            // The patched result is cast to a raw Pair, so its element types are not checked here.
            return (Pair) PatchProxy.accessDispatch(args, null, redirect, 1599936);
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The first element is the width and the second is the height, both read from the same
        // DisplayMetrics.
        return new Pair<>(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenWidth(Context context) {
        Object[] args = new Object[] { context };
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, redirect, 9867946)) {
            return (Integer) PatchProxy.accessDispatch(args, null, redirect, 9867946);
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Object[] args = new Object[] { context };
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, redirect, 2995761)) {
            return (Integer) PatchProxy.accessDispatch(args, null, redirect, 2995761);
        }
        int result = 0;
        // Looks up the platform dimen by name in the "android" package; an id of 0 means it was
        // not found, so the method returns 0.
        int resourceId =  context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result =  context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int dpToPx(Context context, float dpValue) {
        Object[] args = new Object[] { context, dpValue };
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, redirect, 6327224)) {
            return (Integer) PatchProxy.accessDispatch(args, null, redirect, 6327224);
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 10dp
        // at density 2.75 gives 27.5 + 0.5 = 28.0, so 28; negative results are truncated toward
        // zero instead.
        return (int) (dpValue * scale + 0.5f);
    }
}
