package com.meituan.retail.core.android.app;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.retail.common.android.utils.LaunchMonitor;

/**
 * The last of the application-create launch tasks: it records in the launch steps that the
 * launch tasks were all handed to the engine and ran up to it. Nothing in the tree tells of more
 * work for it.
 */
public final class AppLaunchTask extends MainAuroraTask {

    @Override
    public String getName() {
        return "retail_v_app_launch";
    }

    @Override
    public void init(@NonNull Application application) {
        LaunchMonitor.addStep("app_launch_tasks_done");
    }
}
