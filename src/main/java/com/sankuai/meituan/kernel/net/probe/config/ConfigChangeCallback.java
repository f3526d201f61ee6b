/*
 * Reacts to pushed config updates. A successful, non-empty payload replaces ProbeConfig's
 * settings, and if they are enabled the probe loader starts with the context and logger that
 * ProbeConfig.init stored.
 */
package com.sankuai.meituan.kernel.net.probe.config;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;
import com.sankuai.meituan.kernel.net.probe.ProbeLoader;

public final class ConfigChangeCallback implements HornCallback {

    @Override
    public final void onChanged(boolean isOk, String data) {
        if (isOk && !TextUtils.isEmpty(data)) {
            ProbeConfig.updateConfig(data);
            if (ProbeConfig.getSettings() != null && ProbeConfig.getSettings().enabled) {
                ProbeLoader.init(ProbeConfig.context, ProbeConfig.logger);
            }
        }
    }
}
