package com.meituan.retail.c.android.utils;

import android.content.Context;

import com.meituan.retail.common.utils.ScreenUtils;

/**
 * Display sizes for the app's pages. The status bar height is read as ScreenUtils reads it.
 */
public class DisplayUtils {

    public static int getStatusBarHeight(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }
}
