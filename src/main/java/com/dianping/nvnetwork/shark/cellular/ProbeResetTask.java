/*
 * Code 0 finishes a probe cycle. When the default network is cellular, it refreshes the manager's
 * mode reason; it then cancels the scheduled probe, clears both snapshots and releases the probing
 * flag. Any other code treats the payload as a toast fragment and dismisses it.
 */
package com.dianping.nvnetwork.shark.cellular;

import com.sankuai.android.share.common.ShareToastFragment;

public final class ProbeResetTask implements Runnable {

    public final Object staff;
    public final int code;

    public ProbeResetTask(Object staff, int code) {
        this.code = code;
        this.staff = staff;
    }

    @Override
    public final void run() {
        switch (code) {
            case 0:
                CellularProbeManager probe = (CellularProbeManager) staff;
                try {
                    // getActiveCellularNetwork returns null for non-cellular networks and on
                    // errors, so in those cases the refresh is skipped.
                    if (probe.getActiveCellularNetwork() != null) {
                        CellularNetworkManager cellularNetworkManager = CellularNetworkManager.getInstance(probe.appContext);
                        cellularNetworkManager.updateModeReason();
                    }
                    probe.cancelProbeTask();
                    probe.primaryState = null;
                    probe.secondaryState = null;
                    probe.probing.set(false);
                } catch (Exception e) {
                    probe.cancelProbeTask();
                    probe.primaryState = null;
                    probe.secondaryState = null;
                    probe.probing.set(false);
                }
                break;
            default:
                ShareToastFragment.dismissToast((ShareToastFragment) staff);
        }
    }
}
