/*
 * Keeps a process-wide registry of live connections and pre-request tunnel wrappers, held through
 * weak references so that registering one does not keep it reachable. Connections are keyed by
 * buildKey from name plus hash code, so register, getConnectionInfo and unregister must get the
 * same object to reach the same entry. Pre-request wrappers use caller-chosen keys instead.
 * Readers skip entries whose referent has been collected, and both maps are concurrent, so calls
 * may come from different threads.
 */
package com.dianping.nvnetwork.quality;

import com.dianping.nvnetwork.shark.TNTunnelWrapper;
import com.dianping.nvnetwork.tnold.TNBaseConnection;
import com.dianping.nvtunnelkit.core.ConnectionPool;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ConnectionRegistry {
    public static final ConnectionRegistry instance = new ConnectionRegistry();

    public ConcurrentHashMap<String, WeakReference<TNBaseConnection>> connections = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, WeakReference<TNTunnelWrapper>> preRequestConnections = new ConcurrentHashMap<>();

    public static ConnectionRegistry getInstance() {
        return instance;
    }

    /**
     * A null connection gets one fixed key, and every null call shares it.
     */
    public static String buildKey(TNBaseConnection connection) {
        if (connection == null) {
            return "";
        }
        // Example: a connection named tunnel with hash code 42 gets the key tunnel42.
        return connection.getName() + connection.hashCode();
    }

    public final void register(final TNBaseConnection connection) {
        String key = buildKey(connection);
        connections.put(key, new WeakReference<>(connection));
    }

    /**
     * Returns an immutable empty map when no entry exists or its connection was collected.
     * Otherwise it returns a new mutable map holding the two timing fields read from the live
     * connection.
     */
    public final Map<String, Object> getConnectionInfo(TNBaseConnection connection) {
        Map<String, Object> info = Collections.emptyMap();
        String key = buildKey(connection);
        WeakReference<TNBaseConnection> reference = connections.get(key);
        if (reference == null) {
            return info;
        }

        TNBaseConnection conn = reference.get();
        if (conn == null) {
            return info;
        }

        info = new HashMap<>();
        info.put("connected_timestamp", conn.getConnectedTimestamp());
        info.put("connect_cost", conn.getConnectCost());
        return info;
    }

    public final void unregister(final TNBaseConnection connection) {
        String key = buildKey(connection);
        connections.remove(key);
    }

    /**
     * Registering again under an existing key replaces the earlier wrapper.
     */
    public final void registerPreRequest(final String key, TNTunnelWrapper<? extends TNBaseConnection> wrapper) {
        preRequestConnections.put(key, new WeakReference<>(wrapper));
    }

    /**
     * Builds one count per live wrapper, keyed as the registration key plus
     * _pre_request_conn_count. For example, key a with 3 pooled connections gives
     * a_pre_request_conn_count=3. Null or cleared references add nothing.
     */
    public final Map<String, Object> getPreRequestConnCounts() {
        HashMap<String, Object> counts = new HashMap<>();
        Set<Map.Entry<String, WeakReference<TNTunnelWrapper>>> entrySet = preRequestConnections.entrySet();
        for (Map.Entry<String, WeakReference<TNTunnelWrapper>> entry : entrySet) {
            WeakReference<TNTunnelWrapper> reference = entry.getValue();
            if (reference == null) {
                continue;
            }
            TNTunnelWrapper tunnelWrapper = reference.get();
            if (tunnelWrapper == null) {
                continue;
            }
            // The pool returned by getPool() must be a ConnectionPool, or the cast throws.
            int count = ((ConnectionPool) tunnelWrapper.getPool()).getConnections().size();
            counts.put(entry.getKey() + "_pre_request_conn_count", count);
        }
        return counts;
    }

    public final void unregisterPreRequest(final String key) {
        preRequestConnections.remove(key);
    }
}
