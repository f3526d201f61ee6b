package com.sankuai.meituan.retrofit2.ext;

import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;

/**
 * Whether requests carry the business color tags of the current interval: the tunnel config's
 * switch.
 */
public final class ColorIntervalSwitch {

    private ColorIntervalSwitch() {
    }

    public static boolean isEnabled() {
        return NetTunnelConfig.isBusinessColorIntervalEnabled();
    }
}
