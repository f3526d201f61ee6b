/*
 * Dispatches shark connection debug events for one host connection given at construction. Each
 * event carries the same lazily created connections object. Every dispatch goes through
 * getConnections, which first queries the host's description, receive rate, pending count and send
 * rate.
 */
package com.dianping.nvnetwork.shark;

import com.dianping.nvnetwork.debug.DebugEvent;
import com.dianping.nvnetwork.debug.NVDebugEventCode;
import com.dianping.nvnetwork.tnold.TNConnection;
import com.dianping.nvnetwork.tunnel.TunnelEnv;
import com.dianping.nvtunnelkit.conn.ConnectionBase;

public final class SharkDebugReporter {

    /**
     * Created on the first getConnections call and reused for every later event and caller.
     */
    public androidx.collection.d_2 connections;

    public final DebugHost host;

    public SharkDebugReporter(DebugHost host) {
        // TunnelEnv.init runs each time a reporter is constructed, before the host is stored.
        TunnelEnv.init();
        this.host = host;
    }

    public final void reportAdded() {
        DebugEvent.dispatchEvent(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_CONNECTION_ADDED, getConnections());
    }

    public final void reportInfoChanged() {
        DebugEvent.dispatchEvent(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_CONNECTION_INFO_CHANGE, getConnections());
    }

    public final void reportRemoved() {
        DebugEvent.dispatchEvent(NVDebugEventCode.NV_DEBUG_EVENT_CODE_SHARK_CONNECTION_REMOVED, getConnections());
    }

    /**
     * The host is cast to both ConnectionBase and TNConnection, so a host that is not both throws
     * ClassCastException on the first event.
     */
    public final androidx.collection.d_2 getConnections() {
        if (connections == null) {
            connections = new androidx.collection.d_2();
        }
        ((ConnectionBase) host).getDescription();
        ((TNConnection) host).getRecvRate();
        ((TNConnection) host).getPendingCount();
        ((TNConnection) host).getSendRate();
        return connections;
    }

    /**
     * A marker type with no members. It only restricts what can be passed to the constructor.
     */
    public interface DebugHost {
    }
}
