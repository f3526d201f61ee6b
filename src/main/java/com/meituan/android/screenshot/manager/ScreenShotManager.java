package com.meituan.android.screenshot.manager;

import android.app.Activity;

import com.meituan.msc.modules.container.ActivityStack;

/**
 * Holds the screenshot module's config, and names the page the user is on.
 */
public final class ScreenShotManager {
    private static volatile ScreenShotManager instance;

    public volatile ScreenShotConfig config;

    public static ScreenShotManager getInstance() {
        if (instance == null) {
            synchronized (ScreenShotManager.class) {
                if (instance == null) {
                    instance = new ScreenShotManager();
                }
            }
        }
        return instance;
    }

    public ScreenShotConfig getConfig() {
        return config;
    }

    /** The class name of the activity resumed last; null when none is known. */
    public String getCurrentActivityName() {
        Activity activity = ActivityStack.getTopActivity();
        return activity == null ? null : activity.getClass().getName();
    }
}
