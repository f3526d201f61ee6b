/*
 * Static helpers for the soft keyboard, activity state, screen metrics and view ids. Two of them
 * cache results in public static fields shared across the process: getScreenSize rebuilds its
 * cache whenever the display size changes, while getStatusBarHeight keeps the first positive value
 * it finds.
 */
package com.meituan.android.yoda.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

public final class WindowUtils {

    public static void hideSoftInput(View view) {
        try {
            // A null view or a missing service ends up in the Throwable catch, so the call never
            // throws to its caller.
            InputMethodManager imm = (InputMethodManager) view.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // isActive() is true when some view is currently active in the input method; only then
            // is the window token asked to hide the keyboard.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
        } catch (Throwable e) {
            // 仅仅用于隐藏输入法，不影响正常流程。
        }
    }

    /**
     * 判断Activity是否Destroy
     *
     * @param activity 如果为null，则返回true
     * @return 如果为null，则返回true；如果当前Activity的状态是{@link Activity#isFinishing()} 或是 {@link Activity#isDestroyed()}，
     * 则视为Activity已经被销毁
     */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static void setSoftInputMode(Window window, int softInputMode) {
        if (window != null) window.setSoftInputMode(softInputMode);
    }

    /**
     * Shared cache of {width, height} in pixels; getScreenSize returns this array itself, so
     * callers must not write into it.
     */
    public static int[] screenSize;

    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The cache is reused only while both sizes match; for example, after a rotation from
        // 1080x2400 to 2400x1080 a new array is built and stored.
        if (screenSize != null && screenSize[0] == dm.widthPixels && screenSize[1] == dm.heightPixels) {
            return screenSize;
        }
        screenSize = new int[]{dm.widthPixels, dm.heightPixels};// {宽，高}
        return screenSize;
    }


    /**
     * 0 means not yet read; it stays 0 if the dimen lookup fails, so the lookup is repeated on
     * each call.
     */
    public static int statusBarHeight;

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Returns -1 for a null view; otherwise it gives an id-less view a generated id, and falls
     * back to hashCode only if the id is still NO_ID.
     */
    public static int getViewId(View view) {
        if (view == null) {
            return -1;
        }

        if (view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
        return view.getId() != View.NO_ID ? view.getId() : view.hashCode();
    }
}
