/*
 * Startup task that, when run, initializes the loader manager with the application and a new
 * DddLoadConfig that supplies device, user, city and network settings.
 */
package com.meituan.retail.c.android.init.ddd;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.met.mercury.load.core.LoaderManager;
import com.meituan.retail.android.aurora.NonUpgradeAuroraTask;

/**
 * DDD init
 *
 */
public final class DddInitializer extends NonUpgradeAuroraTask {

    @NonNull
    @Override
    public String getModuleName() {
        return "retail_v_DDD";
    }

    @Override
    public void init(@NonNull Application application) {
        LoaderManager.init(application, new DddLoadConfig());
    }
}
