/*
 * Connection listener that hands heartbeat work to a HeartBeatMonitor built in the constructor
 * from the connection manager and heartbeat listener. Data, state changes, interval setting, heart
 * reset, start and stop pass straight to the monitor. The connect, disconnect, idle, error and
 * message callbacks only check that the monitor is non-null.
 */
package com.sankuai.xm.login.manager.heartbeat;

import com.sankuai.xm.login.beans.Message;
import com.sankuai.xm.login.manager.ConnectionListener;
import com.sankuai.xm.login.manager.ConnectionManager;

import java.util.Objects;

public final class HeartBeatController extends ConnectionListener {

    public HeartBeatMonitor delegate;

    public HeartBeatController(ConnectionManager connection, HeartBeatHandler.HeartBeatListener listener) {
        delegate = new HeartBeatMonitor(connection, listener);
    }

    @Override
    public final void onConnected(long seq, int errCode) {
        // requireNonNull throws NullPointerException if delegate has been set to null; nothing
        // else happens in this callback.
        Objects.requireNonNull(delegate);
    }

    @Override
    public final void onDisconnected(boolean isSuccess) {
        Objects.requireNonNull(delegate);
    }

    @Override
    public final void onData(int reqId, byte[] responseData) {
        delegate.onData(reqId, responseData);
    }

    /**
     * 设置心跳间隔时间
     */
    public final void setInterval(int interval) {
        delegate.setInterval(interval);
    }

    public final void onIdle() {
        Objects.requireNonNull(delegate);
    }

    /**
     * 重置心跳时间
     */
    public final void resetHeart() {
        delegate.resetHeart();
    }

    @Override
    public final void onStateChanged(int index) {
        delegate.onStateChanged(index);
    }

    @Override
    public final void onError(int errCode) {
        Objects.requireNonNull(delegate);
    }

    /**
     * 开始心跳
     */
    public final void startHeart() {
        delegate.start();
    }

    @Override
    public final void onMessage(Message msg) {
        Objects.requireNonNull(delegate);
    }

    /**
     * 结束心跳
     */
    public final void stopHeart() {
        delegate.stop();
    }
}
