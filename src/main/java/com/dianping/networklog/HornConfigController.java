/*
 * Reads the "logan" config from the app's Horn service cache and, the first time a service is
 * available, registers a listener that passes later changed configs to LoganConfig.updateConfig.
 * Because the registration flag is static, the listener is registered at most once per process, no
 * matter how many instances exist.
 */
package com.dianping.networklog;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.util.LoganDebug;

import java.util.concurrent.atomic.AtomicBoolean;

import dianping.com.nvlinker.AppContextProvider;
import dianping.com.nvlinker.stub.HornConfigListener;
import dianping.com.nvlinker.stub.HornService;

@VisibleForTesting
public final class HornConfigController {
    @VisibleForTesting
    public static final AtomicBoolean registered = new AtomicBoolean();
    public static final HornConfigListener hornListener = new HornConfigListener() {
        @Override
        public final void onChanged(boolean changed, String config) {
            if (changed) {
                LoganDebug.debugLog("HornConfigController");
                LoganConfig.updateConfig(config);
            }
        }
    };

    public HornConfigController() {
    }

    public final String getHornConfig() {
        HornService hornService = AppContextProvider.getHornService();
        // Stays empty when no Horn service is available, and no listener is registered in that
        // case.
        String cachedConfig = "";
        if (hornService != null) {
            if (registered.compareAndSet(false, true)) {
                hornService.register("logan", hornListener);
            }
            cachedConfig = hornService.accessCache("logan");
        }
        return cachedConfig;
    }
}
