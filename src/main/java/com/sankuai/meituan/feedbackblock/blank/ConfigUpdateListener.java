/*
 * Receives config updates and swaps them into the monitor, but only while the monitor already
 * holds a config, which PageBlankMonitor.initialize sets only when the first config was enabled.
 */
package com.sankuai.meituan.feedbackblock.blank;

import com.meituan.android.common.metricx.utils.Logger2;

public final class ConfigUpdateListener implements BlankRemoteConfig.RemoteConfigCallback {
    public final PageBlankMonitor monitor;

    public ConfigUpdateListener(PageBlankMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onRemoteConfig(BlankRemoteConfig remoteConfig) {
        if (monitor.config != null) {
            Logger2.logDebugFormat("PageBlankMonitor", "remote config updated, enable=", remoteConfig.enabled);
            monitor.config = remoteConfig;
        }
    }
}
