/*
 * Startup task for MSI that initializes it with the application, then sets the app environment
 * from MsiProviderConfig, then loads its APIs, in that fixed order.
 */
package com.meituan.retail.c.android.init.msc;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.msi.MsiStartup;
import com.meituan.retail.android.aurora.NonUpgradeAuroraTask;

import org.jetbrains.annotations.NotNull;

public final class MsiInitializer extends NonUpgradeAuroraTask {

    @NotNull
    @Override
    public String getModuleName() {
        return "retail_v_MSI";
    }

    @Override
    public void init(@NonNull Application application) {
        MsiStartup.init(application);
        MsiStartup.setAppEnvironment(application, new MsiProviderConfig());
        MsiStartup.loadApis();
    }
}
