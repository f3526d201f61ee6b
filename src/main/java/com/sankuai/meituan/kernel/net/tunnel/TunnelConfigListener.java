/*
 * Applies switch configuration pushed through Horn to NetTunnelConfig through a shared stateless
 * instance. Absent or empty payloads are logged and ignored, leaving the current switch settings
 * in place.
 */
package com.sankuai.meituan.kernel.net.tunnel;

import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;

public final class TunnelConfigListener implements HornCallback {

    public static final TunnelConfigListener INSTANCE = new TunnelConfigListener();

    @Override
    public final void onChanged(boolean present, String data) {
        NetTunnelConfig.TunnelWhiteListConfig config = NetTunnelConfig.switchConfig;
        System.out.println("TunnelConfig, result: " + data);

        if (present && !TextUtils.isEmpty(data)) {
            NetTunnelConfig.updateSwitchConfig(data);
        }
    }
}
