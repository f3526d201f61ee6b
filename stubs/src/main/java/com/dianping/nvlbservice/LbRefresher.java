// Stand-in of the load-balancing service's refresher: fetches the tunnel addresses again after
// an interval (from the dispatch server, which can't be had here).
package com.dianping.nvlbservice;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class LbRefresher {

    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "lb-refresh");
        thread.setDaemon(true);
        return thread;
    });

    private final LbClient client;
    private ScheduledFuture<?> pending;

    public LbRefresher(LbClient client) {
        this.client = client;
    }

    /** Fetches once after the interval; a refresh already waiting is replaced. */
    public synchronized void scheduleRefresh(long intervalMillis) {
        if (pending != null) {
            pending.cancel(false);
        }
        pending = TIMER.schedule(() -> client.fetch(0L, true), intervalMillis, TimeUnit.MILLISECONDS);
    }
}
