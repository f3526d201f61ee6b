package com.sankuai.ehcore.horn;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meituan.android.paybase.helper.HornRegisterTask;
import com.sankuai.eh.component.service.utils.thread.ThreadManager;

/**
 * Start-up of the container's remote configs.
 */
public final class HornStartup {
    private HornStartup() {
    }

    /** Sets debug mode from the app and subscribes the switches and the skeleton config off the main thread. */
    public static void init(Context app) {
        HornConfig.debug = app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        ThreadManager.getInstance().execute(HornRegisterTask.of(HornConfig.CONFIG_KEY, HornConfig.CONFIG_KEY));
        ThreadManager.getInstance().execute(HornRegisterTask.of(HornConfig.SKELETON_KEY, HornConfig.SKELETON_KEY));
    }
}
