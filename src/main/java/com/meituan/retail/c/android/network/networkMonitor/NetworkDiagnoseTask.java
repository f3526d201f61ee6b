/*
 * Builds a plain-text network diagnosis report for one moment and hands it to a background
 * scheduler. The report joins a formatted timestamp, the addresses from
 * WeakNetworkMonitor.nsLookup and the Gson JSON of a ping, separated by rows of stars. The
 * finished string is wrapped in a CellularDispatchTask with argument 4 and scheduled two minutes
 * (120000 ms) later.
 */
package com.meituan.retail.c.android.network.networkMonitor;

import com.dianping.nvnetwork.shark.cellular.CellularDispatchTask;
import com.google.gson.Gson;
import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.robust.PatchProxy;

import java.text.DateFormat;

public final class NetworkDiagnoseTask implements Runnable {
    /**
     * Epoch milliseconds of the diagnosis; it is only printed in the report.
     */
    public final long diagnoseTime;


    public NetworkDiagnoseTask(long diagnoseTime) {
        this.diagnoseTime = diagnoseTime;
    }

    @Override
    public final void run() {
        if (PatchProxy.isSupport(new Object[]{diagnoseTime}, null, WeakNetworkMonitor.changeQuickRedirect, 5772991)) {
            PatchProxy.accessDispatch(new Object[]{diagnoseTime}, null, WeakNetworkMonitor.changeQuickRedirect, 5772991);
            return;
        }
        Gson gson = new Gson();
        StringBuilder sb = new StringBuilder();
        sb.append("Diagnose time: ").append(DateFormat.getDateTimeInstance().format(diagnoseTime));
        sb.append("\n**********\nNSLookup for shop.example:\n");
        sb.append(WeakNetworkMonitor.nsLookup());
        // An empty host makes ping fall back to its built-in default host.
        sb.append("\n**********\nPing for shop.example").append(gson.toJson(WeakNetworkMonitor.ping("")));
        final String content = sb.toString();
        Schedulers2.getBackgroundScheduler().schedule(new CellularDispatchTask(content, 4), 2 * 60 * 1000);
    }
}
