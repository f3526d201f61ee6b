/*
 * Once the "retail_v_store" task has run, this task registers a StoreChangeListener with the
 * PoiManager2 singleton. Each init call adds another listener instance.
 */
package com.meituan.retail.core.android.launchtask.main.io;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.retail.android.aurora.MainAuroraTask;
import com.meituan.retail.c.android.launchtask.main.io.splash.StoreChangeListener;
import com.meituan.retail.android.poi.PoiManager2;

import java.util.Arrays;
import java.util.List;

public final class MonitorPoiTask extends MainAuroraTask {

    @NonNull
    @Override
    public final String getTaskName() {
        return "retail_v_monitor_poi";
    }

    @NonNull
    @Override
    public final List<String> getDependencies() {
        return Arrays.asList("retail_v_store");
    }

    @Override
    public final void init(Application application) {
        PoiManager2.getInstance().addListener(new StoreChangeListener());
    }
}
