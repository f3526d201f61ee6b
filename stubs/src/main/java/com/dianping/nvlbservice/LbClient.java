// Stand-in of the load-balancing service's client: fetches the tunnel addresses of a long link
// from the maker's dispatch server, which can't be had here, so a fetch finds none.
package com.dianping.nvlbservice;

import java.util.List;

public final class LbClient {

    private volatile List<Tunnel> result;

    /** Fetches after the delay (ms); the list the dispatch server gives is empty here. */
    public void fetch(long delayMillis, boolean force) {
        List<Tunnel> tunnels = TunnelManager.getInstance().getTunnels(TunnelType.SHARK);
        result = tunnels.isEmpty() ? null : tunnels;
    }

    /** The addresses of the last fetch; null while none came back. */
    public List<Tunnel> result() {
        return result;
    }
}
