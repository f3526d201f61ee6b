/*
 * Chooses one tunnel implementation at construction and forwards every TunnelService call to it
 * unchanged. When PikeProcessUtils.isQQProcess is true, DefaultTunnelService is always used.
 * Otherwise, if PikeCoreConfig enables the lab tunnel, LabTunnelHelper is initialized and
 * LabTunnelService is used; in all other cases the default tunnel is used. The choice is fixed for
 * the life of the object, so a later change to the lab flag only affects a new controller.
 */
package com.dianping.sdk.pike.service;

import android.content.Context;

import com.dianping.sdk.pike.PikeCoreConfig;
import com.dianping.sdk.pike.PikeSyncObserver;
import com.dianping.sdk.pike.packet.ReceivedFrame;
import com.dianping.sdk.pike.util.PikeProcessUtils;
import com.meituan.miscmonitor.MonitorLogger;

public final class TunnelServiceController implements TunnelService {
    /**
     * Set once in the constructor; every overridden method passes its call and arguments straight
     * to it.
     */
    public final TunnelService delegate;

    public TunnelServiceController(Context context) {
        // The log records both inputs to the choice below before it is made.
        MonitorLogger.log("PikeTunnelServiceController", "PikeTunnelServiceController: isLabTunnelEnable - " + PikeCoreConfig.isLabTunnelEnable() + "; isQQProcess - " + PikeProcessUtils.isQQProcess());
        // This check comes first, so it overrides the lab flag: with both true, the default tunnel
        // is still chosen.
        if (PikeProcessUtils.isQQProcess()) {
            this.delegate = new DefaultTunnelService(context);
        } else if (PikeCoreConfig.isLabTunnelEnable()) {
            // Initialization happens only on this branch and before LabTunnelService is
            // constructed.
            LabTunnelHelper.initialize();
            this.delegate = new LabTunnelService(context);
        } else {
            this.delegate = new DefaultTunnelService(context);
        }
    }

    @Override
    public final void addListener(PikeSyncObserver pikeSyncObserver) {
        this.delegate.addListener(pikeSyncObserver);
    }

    @Override
    public final int getState() {
        return this.delegate.getState();
    }

    @Override
    public final boolean isClosed() {
        return this.delegate.isClosed();
    }

    @Override
    public final boolean isConnected() {
        return this.delegate.isConnected();
    }

    @Override
    public final boolean isReady() {
        return this.delegate.isReady();
    }

    @Override
    public final boolean isStarted() {
        return this.delegate.isStarted();
    }

    @Override
    public final void removeListener(PikeSyncObserver pikeSyncObserver) {
        this.delegate.removeListener(pikeSyncObserver);
    }

    @Override
    public final void reset() {
        this.delegate.reset();
    }

    @Override
    public final void sendPacket(ReceivedFrame receivedFrame) {
        this.delegate.sendPacket(receivedFrame);
    }

    @Override
    public final void setStateCallback(Logger2.StateCallback stateCallback) {
        this.delegate.setStateCallback(stateCallback);
    }

    @Override
    public final void start() {
        this.delegate.start();
    }

    @Override
    public final void stop() {
        this.delegate.stop();
    }

    @Override
    public final void connect() {
        this.delegate.connect();
    }

    @Override
    public final void disconnect() {
        this.delegate.disconnect();
    }
}
