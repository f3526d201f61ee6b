/*
 * Runnable that carries out one of two deferred actions chosen by type: 0 closes a
 * TunnelConnection target, and any other value passes an MtLocation target to
 * PrivacyLocator.dispatchLocation. The cast happens when run executes, so target must match type.
 */
package com.dianping.nvtunnelkit.conn;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.privacy.locate.PrivacyLocator;

public final class ConnectionTask implements Runnable {

    private final int type;
    private final Object target;

    // type selects which action runs on the target
    @Override
    public final void run() {
        switch (type) {
            case 0:
                TunnelConnection connection = (TunnelConnection) this.target;
                connection.close();
                break;
            default:
                MtLocation location = (MtLocation) this.target;
                PrivacyLocator.dispatchLocation(location);
        }
    }

    public ConnectionTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
