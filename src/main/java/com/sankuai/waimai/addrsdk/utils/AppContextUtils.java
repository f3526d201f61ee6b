package com.sankuai.waimai.addrsdk.utils;

import android.content.Context;

import com.meituan.android.singleton.ApplicationContextHolder;

/** The application context for the address pages, as the app holds it. */
public final class AppContextUtils {
    private AppContextUtils() {
    }

    public static Context getContext() {
        return ApplicationContextHolder.getContext();
    }
}
