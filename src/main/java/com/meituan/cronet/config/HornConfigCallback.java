/*
 * Receives Horn change notifications for the registration made in CronetConfigManager.initialize.
 * A failed notification is ignored. On success it raises initState to at least 2, parses the new
 * string with updateConfig and then calls initEngine, in that order so the engine sees the freshly
 * parsed config.
 */
package com.meituan.cronet.config;

import com.meituan.android.common.horn.HornCallback;

public final class HornConfigCallback implements HornCallback {
    public static final com.meituan.cronet.config.HornConfigCallback INSTANCE = new com.meituan.cronet.config.HornConfigCallback();

    /**
     * If updateConfig fails, currentConfig becomes null and initEngine returns without touching
     * the engine.
     */
    @Override
    public final void onChanged(boolean success, String netMessage) {
        CronetConfig config = com.meituan.cronet.config.CronetConfigManager.currentConfig;
        if (success) {
            if (com.meituan.cronet.config.CronetConfigManager.initState < 2) {
                com.meituan.cronet.config.CronetConfigManager.initState = 2;
            }
            com.meituan.cronet.config.CronetConfigManager.updateConfig(netMessage);
            com.meituan.cronet.config.CronetConfigManager.initEngine();
        }
    }
}
