package com.dianping.nvlbservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the load-balancing service's tunnel list. The service fetches the tunnel addresses
 * from the maker's dispatch server, which can't be had here, so the list stays empty and no
 * tunnel of any kind is offered.
 */
public final class TunnelManager {

    private static final TunnelManager INSTANCE = new TunnelManager();

    private TunnelManager() {
    }

    public static TunnelManager getInstance() {
        return INSTANCE;
    }

    /** A new list of the tunnels of that kind; always empty here. */
    public List<Tunnel> getTunnels(TunnelType type) {
        return new ArrayList<>();
    }
}
