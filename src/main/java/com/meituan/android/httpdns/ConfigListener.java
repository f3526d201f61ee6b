/*
 * Receives remote DNS config and copies it into the DnsConfig singleton, and forwards probe log
 * lines to DpMonitorUtil; its role as a plugin action does nothing.
 */
package com.meituan.android.httpdns;

import com.meituan.android.neohybrid.neo.NeoPlugin2;
import com.meituan.android.neohybrid.neo.PluginManager;
import com.sankuai.meituan.kernel.net.utils.DpMonitorUtil;
import com.sankuai.meituan.kernel.net.probe.ProbeLogger;

public final class ConfigListener implements IConfigInit.ConfigCallback, PluginManager.PluginAction, ProbeLogger {

    public static final ConfigListener neoInstance = new ConfigListener();
    public static final ConfigListener configInstance = new ConfigListener();
    public static final ConfigListener probeInstance = new ConfigListener();

    @Override
    public final void applyConfig(DnsConfig.Config2 config) {
        // A null config is skipped here entirely, so unlike a direct updateConfig(null) call,
        // lastUpdateTime is not refreshed either.
        if (config != null) {
            DnsConfig.getInstance().updateConfig(config);
        }
    }

    @Override
    public final void apply(NeoPlugin2 plugin) { }

    @Override
    public final void log(String log) {
        DpMonitorUtil.log(log);
    }
}
