/*
 * Launch task "retail_v_ehcore" that starts the EH component ServiceHost with a KnbEnvProvider and
 * then HornStartup. Any Exception from either call is caught, so task init returns normally.
 */
package com.meituan.retail.core.android.launchtask.main.wallet;

import android.app.Application;

import androidx.annotation.NonNull;

import com.meituan.retail.android.aurora.MainAuroraTask;
import com.sankuai.ehcore.horn.HornStartup;

public final class EhCoreLaunchTask extends MainAuroraTask {

    @Override
    public String getName() {
        return "retail_v_ehcore";
    }

    @Override
    public void init(@NonNull Application app) {
        try {
            long initEhCoreStart = System.currentTimeMillis();
            // Both calls share one try, so if the first throws, HornStartup.init is skipped.
            com.sankuai.eh.component.service.ServiceHost.init(app, new com.sankuai.ehcore.KnbEnvProvider());
            HornStartup.init(app);
        } catch (Exception e) {
        }
    }
}
