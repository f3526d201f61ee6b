/*
 * Keeps the shared ConnectionRegistry in step with tunnel connections: a connect adds the
 * connection and a disconnect removes it. Each callback first casts to TNBaseConnection, so any
 * other TunnelConnection type throws ClassCastException.
 */
package com.dianping.nvnetwork.shark;

import com.dianping.nvnetwork.quality.ConnectionRegistry;
import com.dianping.nvnetwork.tnold.TNBaseConnection;
import com.dianping.nvtunnelkit.conn.TunnelConnection;
import com.dianping.nvtunnelkit.kit.ConnectionStateListener;

public final class ConnectionCallback implements ConnectionStateListener {

    @Override
    public final void onConnect(TunnelConnection connection) {
        TNBaseConnection conn = (TNBaseConnection) connection;
        ConnectionRegistry.getInstance().addConnection(conn);
    }

    @Override
    public final void onDisconnect(TunnelConnection connection) {
        TNBaseConnection conn = (TNBaseConnection) connection;
        ConnectionRegistry.getInstance().removeConnection(conn);
    }

    @Override
    public final void onError(TunnelConnection connection, Throwable exception) {
        // An error changes nothing in the registry; only the cast runs here.
        TNBaseConnection conn = (TNBaseConnection) connection;
    }
}
