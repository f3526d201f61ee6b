/*
 * Dispatches on a code to one of several jobs on its payload. Code 0 refreshes a
 * CellularNetworkManager's Wi-Fi, VPN and proxy flags; that manager's constructor queues it on the
 * broadcast executor.
 */
package com.dianping.nvnetwork.shark.cellular;

import com.meituan.android.common.horn2.HornController;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.privacy.locate.PrivacyLocator;

public final class StateRefreshTask implements Runnable {

    public final Object payload;
    public final int switchCode;

    public StateRefreshTask(Object payload, int switchCode) {
        this.switchCode = switchCode;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // The payload type must match the code, or run throws ClassCastException.
        switch (switchCode) {

            case 0:
                ((CellularNetworkManager) payload).refreshNetworkState();
                break;
            case 1:
                com.facebook.react.views.modal.PendingDialogSize.apply((com.facebook.react.views.modal.PendingDialogSize) payload);
                break;
            case 2:
                HornController.flushPending((HornController) payload);
                break;
            default:
                PrivacyLocator.handleLocation((MtLocation) payload);
                break;
        }
    }
}
