package com.dianping.nvtunnelkit.ext;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.mol.LbTask;
import com.dianping.nvnetwork.tunnel2.TunnelConnection;

import java.util.List;

/**
 * Takes the server addresses that the tunnel measured (the dispatch action's tunnel arm) and
 * reports the speed of each.
 */
public final class TunnelListHandler {

    private TunnelListHandler() {
    }

    @SuppressWarnings("unchecked")
    public static void handle(List list) {
        new LbTask().uploadLb(NVGlobal.appId(), (List<TunnelConnection.IpEntry>) list);
    }
}
