/*
 * When this launch task runs, it asks SntpClock to sync time, passing the application. The class
 * declares no dependencies or priority.
 */
package com.meituan.retail.core.android.launchtask.main.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.android.time.SntpClock;
import com.meituan.retail.android.aurora.MainAuroraTask;

public final class SntpClockTask extends MainAuroraTask {

    @Override
    @NonNull
    public final String getTaskName() {
        return "retail_v_sntp_clock";
    }

    @Override
    public final void init(@NonNull Application application) {
        SntpClock.syncTime(application);
    }
}
