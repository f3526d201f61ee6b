/*
 * Joins the tunnel, pipeline, connection-listener owner and status-listener owner roles into one
 * type that channels are chained through.
 */
package com.dianping.nvtunnelkit.kit;

import com.dianping.nvtunnelkit.conn.BaseConnection;

public interface Channel2<C extends BaseConnection, S, R> extends
        Tunnel<C, S, R>,
        Pipeline<C, S, R>,
        ConnectionListener.Owner<C>,
        StatusListener.Owner {

}
