package com.meituan.retail.c.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;

/**
 * The launch settings of the older start chain: whether the launcher chose to show home first.
 * The launcher sets it; the splash loads it back when it starts.
 */
public final class LaunchConfigManager {
    private static final String PREFS = "retail_launch_config";
    private static final String KEY_SHOW_HOME = "show_home";
    private static final LaunchConfigManager INSTANCE = new LaunchConfigManager();

    private boolean showHome;

    public static LaunchConfigManager getInstance() {
        return INSTANCE;
    }

    public void load() {
        showHome = prefs().getBoolean(KEY_SHOW_HOME, false);
    }

    public void setShowHome(boolean showHome) {
        this.showHome = showHome;
        prefs().edit().putBoolean(KEY_SHOW_HOME, showHome).apply();
    }

    private static SharedPreferences prefs() {
        return AppInitManager.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
