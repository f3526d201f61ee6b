package com.meituan.android.cashier.widget;

import com.meituan.android.neohybrid.framework.compat.NeoCompatHost;
import com.meituan.android.neohybrid.protocol.config.BasePluginConfig;
import com.meituan.android.neohybrid.protocol.config.NeoConfig;
import com.meituan.android.neohybrid.protocol.container.NeoContainer;

/**
 * The config of a Neo compat host (its page config and plugin configs), as the host's context
 * hands it to the plugins.
 */
public final class NeoContainerBridge implements NeoContainer {
    public final NeoCompatHost host;

    public NeoContainerBridge(NeoCompatHost host) {
        this.host = host;
    }

    /** The only config added at run time is the document prefetch's, kept under "doc_prefetch". */
    @Override
    public void addPluginConfig(BasePluginConfig pluginConfig) {
        host.config.setConfig("doc_prefetch", pluginConfig);
    }

    @Override
    public <T extends BasePluginConfig> T getPluginConfig(String pluginName) {
        return host.config.getPluginConfig(pluginName);
    }

    @Override
    public NeoConfig getNeoConfig() {
        return host.config;
    }
}
