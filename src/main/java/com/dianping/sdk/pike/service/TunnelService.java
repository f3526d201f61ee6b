/*
 * Declares the link contract the Pike core drives: lifecycle calls (start, stop, connect,
 * disconnect, reset), state queries, listener registration, a state callback and frame sending
 * through sendPacket.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.PikeSyncObserver;
import com.dianping.sdk.pike.packet.ReceivedFrame;

/**
 * The long link the Pike core sends its frames over.
 */
public interface TunnelService {
    /**
     * Codes that getState can return.
     */
    int STATE_IDLE = 0;
    int STATE_CONNECTING = 1;
    int STATE_CONNECTED = 2;
    int STATE_CLOSED = 3;

    void addListener(PikeSyncObserver observer);

    void removeListener(PikeSyncObserver observer);

    int getState();

    boolean isClosed();

    boolean isConnected();

    boolean isReady();

    boolean isStarted();

    void reset();

    void sendPacket(ReceivedFrame frame);

    void setStateCallback(Logger2.StateCallback stateCallback);

    void start();

    void stop();

    void connect();

    void disconnect();
}
