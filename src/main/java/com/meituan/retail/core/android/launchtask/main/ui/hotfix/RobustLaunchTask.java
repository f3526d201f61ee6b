/*
 * Launch task named "retail_v_robust" with priority 10 that, when the launch framework runs it,
 * passes the Application straight to RobustInitializer.initRobust.
 */
package com.meituan.retail.core.android.launchtask.main.ui.hotfix;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.retail.android.aurora.NonUpgradeAuroraTask;

public final class RobustLaunchTask extends NonUpgradeAuroraTask {

    @Override
    public String getName() {
        return "retail_v_robust";
    }

    @Override
    public int getPriority() {
        return 10;
    }

    @Override
    public void init(@NonNull Application app) {
        RobustInitializer.initRobust(app);
    }

}
