/*
 * A tunnel connection that turns its lifecycle changes into debug events through its own
 * SharkDebugReporter. Connect, disconnect and status change each dispatch the matching added,
 * removed or info-changed event after the superclass has handled the change.
 */
package com.dianping.nvnetwork.shark;

import com.dianping.nvnetwork.tnold.TNTunnelConnection;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;

import java.net.SocketAddress;

public final class SharkConnection extends TNTunnelConnection implements SharkDebugReporter.DebugHost {

    /**
     * Passes this connection as the host. The reporter casts its host to ConnectionBase and
     * TNConnection when building each event.
     */
    public final SharkDebugReporter debugReporter = new SharkDebugReporter(this);

    public SharkConnection(ConnectionConfig config, SocketAddress addr) {
        super(config, addr);
    }

    @Override
    public final void onConnected() {
        super.onConnected();
        debugReporter.reportAdded();
    }

    @Override
    public final void onDisconnected() {
        super.onDisconnected();
        debugReporter.reportRemoved();
    }

    @Override
    public final void onStatusChanged() {
        super.onStatusChanged();
        debugReporter.reportInfoChanged();
    }

    /**
     * Delegates to the reporter, which also queries this connection's description and rates.
     */
    public final androidx.collection.d_2 getConnections() {
        return debugReporter.getConnections();
    }

    @Override
    public final double getLatencyEstimate() {
        // Every latency query also dispatches an info-changed event, after the value has been read
        // from the superclass.
        double latencyEstimate = super.getLatencyEstimate();
        debugReporter.reportInfoChanged();
        return latencyEstimate;
    }
}
