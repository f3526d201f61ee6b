package com.meituan.hotel.android.compat.config;

import android.content.Context;

import dianping.com.nvlinker.AppContextProvider;

/** The host app's facts the travel components report with. */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** The app's version name, "" when it can't be read. */
    public String getVersionName() {
        Context context = AppContextProvider.getContext();
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
