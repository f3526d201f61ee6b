/*
 * Receives common tunnel configuration pushed through Horn. When a non-empty payload is present,
 * it applies the payload to NetTunnelConfig and then persists NetTunnelConfig.commonConfig, read
 * after that update, using the stored context.
 */
package com.sankuai.meituan.kernel.net.tunnel;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.horn.HornCallback;

public final class TunnelCommonConfigListener implements HornCallback {
    public final Context context;

    public TunnelCommonConfigListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onChanged(boolean present, String data) {
        Context context = this.context;
        System.out.println("TunnelCommonConfig, result: " + data);

        if (present && !TextUtils.isEmpty(data)) {
            NetTunnelConfig.updateCommonConfig(data);
            NetTunnelConfig.persistConfigFlags(context, NetTunnelConfig.commonConfig);
        }
    }
}
