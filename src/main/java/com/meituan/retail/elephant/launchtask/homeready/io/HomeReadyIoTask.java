package com.meituan.retail.elephant.launchtask.homeready.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.retail.common.android.utils.LaunchMonitor;
import com.meituan.retail.elephant.aurora.AsyncRetailTask;

/**
 * The registry's home-ready task: it runs off the main thread once the home page is ready
 * (opportunity 2) and records that step. Nothing in the tree tells of more work for it.
 */
public final class HomeReadyIoTask extends AsyncRetailTask {

    @Override
    public String getTaskName() {
        return "retail_v_home_ready_io";
    }

    @Override
    public int getBusinessTaskOpportunity() {
        return 2;
    }

    @Override
    public void init(@NonNull Application application) {
        LaunchMonitor.addStep("home_ready_io");
    }
}
