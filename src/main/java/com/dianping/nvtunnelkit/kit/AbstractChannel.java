/*
 * A channel layer that sits on top of an inner Channel2 held in `next` and relays traffic between
 * it and handler objects stored in public fields. attach() points the inner channel's message,
 * connection and status callbacks back at this object and builds a ChannelHandlerAdapter that
 * sends, receives and reports state through this object. Callbacks coming up from below go to
 * whichever handler field is set and are dropped when it is null. Lifecycle and query calls go
 * straight down to `next`, so attach (or a direct assignment of `next`) must happen before them.
 */
package com.dianping.nvtunnelkit.kit;

import com.dianping.nvtunnelkit.codec.CodecHandler;
import com.dianping.nvtunnelkit.codec.MessageDecoder;
import com.dianping.nvtunnelkit.conn.BaseConnection;
import com.dianping.nvtunnelkit.conn.ConnectionConfig;
import com.dianping.nvtunnelkit.core.ConnectionManager;
import com.dianping.nvtunnelkit.core.Copyable;
import com.dianping.nvtunnelkit.exception.SendException;

import java.net.SocketAddress;

/**
 * S and R are the outer message and reply types and S2 and R2 the inner channel's; attach passes
 * this object to the adapter as both its codec factory and its decoder factory.
 */
public abstract class AbstractChannel<C extends TunnelConnection, S, R, S2 extends Copyable<? super S2>, R2>
        implements Channel2<C, S, R>, CodecHandler.CodecHandlerFactory<C, S, S2>, MessageDecoder.MessageDecoderFactory<C, R2, R> {

    public MessageHandler<C, S> inboundHandler;
    public WriteHandler<C, S> writeHandler;
    public ResponseHandler<C, S, R> sendHandler;
    public ConnectionListener<C> connectionHandler;
    public ConnectionFactory<C> connectionFactory;
    public StatusListener statusHandler;

    /**
     * Null until attach; every delegating method near the end of the class dereferences it without
     * a check and throws NullPointerException before then.
     */
    public Channel2<C, ? super S2, R2> next;
    /**
     * Set by attach; while it is null, sendMessage, onConnectionCreated, onMessageSent and the
     * adapter step of onConnected do nothing.
     */
    public ChannelHandlerAdapter eventHandler;

    @Override
    public final void onMessageFailed(Object message, SendException exception) {
        if (inboundHandler != null) {
            // The cast to S is unchecked under erasure, so a message of another type is not
            // rejected here.
            inboundHandler.onMessageFailed((S) message, exception);
        }
    }

    /* Walks down the chain of wrapping channels to the innermost one. */
    public final ConnectionChannel<C> findInnerConnection() {
        // Follows `next` links only while the channel is an AbstractChannel, for example this -> A
        // -> ConnectionChannel yields that ConnectionChannel; any other end of the chain,
        // including a null `next`, returns null.
        Channel2 channel = next;
        while (channel instanceof AbstractChannel) {
            channel = ((AbstractChannel) channel).next;
        }
        if (channel instanceof ConnectionChannel) {
            return (ConnectionChannel<C>) channel;
        }
        return null;
    }

    @Override
    public void onConnected(C connection) {
        // The adapter hears of the connection before the connection listener does.
        if (eventHandler != null) {
            eventHandler.handleConnected(connection);
        }
        if (connectionHandler != null) {
            connectionHandler.onConnected(connection);
        }
    }

    @Override
    public void onConnectFailed(C connection, Throwable error) {
        if (connectionHandler != null) {
            connectionHandler.onConnectFailed(connection, error);
        }
    }

    @Override
    public void onDisconnected(C connection) {
        if (connectionHandler != null) {
            connectionHandler.onDisconnected(connection);
        }
    }

    @Override
    public C createConnection(ConnectionConfig config, SocketAddress remote) {
        // Returns null when no factory has been set.
        return connectionFactory != null ? connectionFactory.createConnection(config, remote) : null;
    }

    @Override
    public void onReceive(R data, C connection, int type) {
        if (sendHandler != null) {
            sendHandler.onReceive(data, connection, type);
        }
    }

    @Override
    public void onWrite(S data, C connection, long time, int flags, byte how) {
        if (writeHandler != null) {
            writeHandler.onWrite(data, connection, time, flags, how);
        }
    }

    public void onFlush(S data, C connection, byte how) {
        if (writeHandler != null) {
            writeHandler.onFlush(data, connection, how);
        }
    }

    @Override
    public boolean canSend(S data, C connection) {
        // With no inbound handler nothing is sendable, so this returns false.
        return inboundHandler != null && inboundHandler.canSend(data, connection);
    }

    public C findConnection(S data) {
        return inboundHandler != null ? inboundHandler.findConnection(data) : null;
    }

    @Override
    public void onSent(S data, C connection) {
        if (inboundHandler != null) {
            inboundHandler.onSent(data, connection);
        }
    }

    public void onMessageSent(S data) {
        if (eventHandler != null) {
            eventHandler.handleMessageSent(data);
        }
    }

    /**
     * Wires the chain in both directions: `sink` reports back to this object, and sends from this
     * object go through the new adapter into `sink` after conversion by `converter`.
     */
    public final void attach(Channel2<C, ? super S2, R2> sink, Converter<S2, S> converter) {
        this.next = sink;

        ((BaseTunnel) sink).setMessageHandler(this);
        sink.setConnectionListener(this);
        sink.setStatusListener(this);

        // The adapter replaces any earlier one, so calling attach again rewires this object to the
        // new sink.
        eventHandler = new ChannelHandlerAdapter(sink, this, this, converter);
        eventHandler.setSendListener(this);
        eventHandler.setReceiveListener(this);
        eventHandler.setStateListener(this);
    }

    @Override
    public final void sendMessage(Object data) {
        if (eventHandler != null) {
            eventHandler.handleSend(data);
        }
    }

    @Override
    public final void onConnectionCreated(BaseConnection connection) {
        if (eventHandler != null) {
            // The cast requires the created connection to be a TunnelConnection.
            eventHandler.handleConnectionCreated((TunnelConnection) connection);
        }
    }

    @Override
    public void onSendException(Object data, SendException exception) {
        if (sendHandler != null) {
            sendHandler.onSendException((S) data, exception);
        }
    }

    @Override
    public void onError(Throwable error) {
        if (sendHandler != null) {
            sendHandler.onError(error);
        }
    }

    @Override
    public final void onSendError(Throwable error) {
        if (inboundHandler != null) {
            inboundHandler.onSendError(error);
        }
    }

    @Override
    public void onMessageQueued(Object data) {
        if (inboundHandler != null) {
            inboundHandler.onMessageQueued((S) data);
        }
    }

    @Override
    public final void onMessageWritten(Object data, Object connection) {
        if (inboundHandler != null) {
            inboundHandler.onMessageWritten((S) data, (C) connection);
        }
    }

    @Override
    public void onStatusChanged(boolean hasData) {
        if (statusHandler != null) {
            statusHandler.onStatusChanged(hasData);
        }
    }

    @Override
    public final void setConnectionListener(ConnectionListener<C> connectionHandler) {
        this.connectionHandler = connectionHandler;
    }

    @Override
    public final void setStatusListener(StatusListener statusHandler) {
        this.statusHandler = statusHandler;
    }

    @Override
    public final void closeConnection(C connection) {
        this.next.closeConnection(connection);
    }

    @Override
    public final ConnectionManager<C> getConnectionManager() {
        return this.next.getConnectionManager();
    }

    @Override
    public final void refresh() {
        this.next.refresh();
    }

    @Override
    public final TunnelOptions getOptions() {
        return this.next.getOptions();
    }

    @Override
    public final boolean isConnected() {
        return this.next.isConnected();
    }

    @Override
    public final boolean isClosed() {
        return this.next.isClosed();
    }

    @Override
    public void start() {
        next.start();
    }

    @Override
    public void close() {
        next.close();
    }

    /**
     * Declares no methods; ChannelHandlerAdapter casts it to TnChannel.MessageConverter before
     * use, so a converter passed to attach must also implement that interface.
     */
    public interface Converter<S2, S> {
    }

}
