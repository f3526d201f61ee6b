/*
 * Provides a shared config listener instance and static helpers that read a named plugin config
 * from a container and store one under the fixed key "doc_prefetch", whatever the config's own
 * name. initCellular reads SharkHelper.initFlag, then asks the process-wide cellular manager for
 * the current context to update its mode reason.
 */
package com.dianping.nvnetwork.shark;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.shark.cellular.CellularNetworkManager;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.meituan.android.neohybrid.protocol.config.BasePluginConfig;
import com.meituan.android.neohybrid.protocol.container.NeoContainer;

public final class PrefetchConfigHelper implements ConnectionConfig.ConfigListener {

    public static final PrefetchConfigHelper INSTANCE = new PrefetchConfigHelper();

    public static BasePluginConfig getPluginConfig2(NeoContainer container, String name) {
        return container.getContainerConfig().getPluginConfig(name);
    }

    public static void setPluginConfig(NeoContainer container, BasePluginConfig config) {
        container.getContainerConfig().setConfig("doc_prefetch", config);
    }

    public void initCellular() {
        int value = SharkHelper.initFlag;
        CellularNetworkManager cellularNetworkManager = CellularNetworkManager.getInstance(NVGlobal.context());
        cellularNetworkManager.updateModeReason();

    }
}
