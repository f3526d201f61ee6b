/*
 * Task that sends one heartbeat through its owning monitor, then posts message 5 to the monitor's
 * handler with a 5000 ms delay.
 */
package com.sankuai.xm.login.manager.heartbeat;

public final class HeartBeatTask implements com.sankuai.xm.login.net.taskqueue.base.Task {
    public final HeartBeatMonitor owner;

    public HeartBeatTask(HeartBeatMonitor owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        HeartBeatMonitor.sendHeartBeat(owner);
        owner.handler.sendMessageDelayed(5, 5000);
    }
}
