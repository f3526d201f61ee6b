/*
 * Abstract base for codecs that turn a TunnelRequest into bytes and bytes into a BinaryResponse
 * for one connection type, exposing the shared connection manager to subclasses.
 */
package com.dianping.nvnetwork.tnold;

import com.dianping.nvbinarytunnel.BinaryResponse;
import com.dianping.nvnetwork.TunnelRequest;
import com.dianping.nvtunnelkit.codec.CodecHandler;

public abstract class TNBaseCodec<C extends TNBaseConnection> implements CodecHandler<C, TunnelRequest, BinaryResponse> {

    public final TNConnectionManager<C> manager;

    public TNBaseCodec(TNConnectionManager<C> manager) {
        this.manager = manager;
    }
}
