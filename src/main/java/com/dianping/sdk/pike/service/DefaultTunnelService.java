/*
 * Keeps the link's state in one volatile field that setState changes and reports to the state
 * callback on every change, while the started flag records whether start() has run since the last
 * stop(); isReady needs both. start() schedules the address fetch with no delay and then connects
 * in the same call, without waiting for that fetch. Observers hear onConnected only after a
 * successful connect, and onDisconnected only when disconnect() closes a link that was connected.
 */
package com.dianping.sdk.pike.service;

import android.content.Context;

import com.dianping.nvlbservice.LbClient;
import com.dianping.nvlbservice.LbRefresher;
import com.dianping.sdk.pike.PikeSyncObserver;
import com.dianping.sdk.pike.PikeTunnel;
import com.dianping.sdk.pike.packet.ReceivedFrame;
import com.dianping.sdk.pike.util.PikeScheduler;
import com.meituan.miscmonitor.MonitorLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Pike long link: fetches the server addresses from the load-balancing service (LbFetchTask),
 * then opens the link and sends frames over it, telling its observers and state callback as it
 * connects and closes.
 */
public class DefaultTunnelService implements TunnelService {

    public final Context context;
    public final PikeTunnel tunnel = new PikeTunnel();
    public final LbClient lbClient = new LbClient();
    public final LbRefresher lbRefresher = new LbRefresher(lbClient);
    /**
     * A copy-on-write list lets connect() and disconnect() iterate while observers are added or
     * removed from other threads.
     */
    public final List<PikeSyncObserver> observers = new CopyOnWriteArrayList<>();
    public volatile Logger2.StateCallback stateCallback;
    public volatile int state = STATE_IDLE;
    public volatile boolean started;

    public DefaultTunnelService(Context context) {
        this.context = context;
    }

    public boolean hasLbResult() {
        return lbClient.result() != null;
    }

    @Override
    public void addListener(PikeSyncObserver observer) {
        // Null and an observer already present are ignored, so each observer is told once per
        // event.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeListener(PikeSyncObserver observer) {
        observers.remove(observer);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public boolean isClosed() {
        return state == STATE_CLOSED;
    }

    @Override
    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    @Override
    public boolean isReady() {
        return started && isConnected();
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public void reset() {
        disconnect();
        setState(STATE_IDLE);
    }

    @Override
    public void sendPacket(ReceivedFrame frame) {
        // Only the type, as a decimal string, and the JSON data reach the tunnel; a frame that
        // can't go out is logged and dropped without telling the caller.
        if (!isConnected() || !tunnel.send(String.valueOf(frame.type), frame.data)) {
            MonitorLogger.log("PikeTunnelService", "send failed, link not open, type " + frame.type);
        }
    }

    @Override
    public void setStateCallback(Logger2.StateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    @Override
    public void start() {
        // Repeated calls do nothing until stop() clears the flag.
        if (!started) {
            started = true;
            PikeScheduler.getInstance().schedule(new LbFetchTask(this), 0);
            connect();
        }
    }

    @Override
    public void stop() {
        // Cleared before the link closes, so isReady is false from here on.
        started = false;
        disconnect();
    }

    @Override
    public void connect() {
        setState(STATE_CONNECTING);
        // A failed connect leaves the state CLOSED and tells no observer.
        if (tunnel.connect(context == null ? "" : context.getPackageName())) {
            setState(STATE_CONNECTED);
            for (PikeSyncObserver observer : observers) {
                observer.onConnected();
            }
        } else {
            setState(STATE_CLOSED);
        }
    }

    @Override
    public void disconnect() {
        // Read before close() because setState(STATE_CLOSED) below would hide it; disconnecting an
        // idle or closed link tells no observer.
        boolean wasConnected = isConnected();
        tunnel.close();
        setState(STATE_CLOSED);
        if (wasConnected) {
            for (PikeSyncObserver observer : observers) {
                observer.onDisconnected();
            }
        }
    }

    private void setState(int newState) {
        state = newState;
        // Read once into a local so a callback cleared by another thread between the check and the
        // call is never called as null.
        Logger2.StateCallback callback = stateCallback;
        if (callback != null) {
            callback.onStateChanged(newState);
        }
    }
}
