/*
 * Forwards the start and the end of each gesture to the monitor's finish check, which can end
 * monitoring while still loading.
 */
package com.meituan.android.common.weaver.impl.natives;

public final class FfpCallback implements GestureHandler {

    public final FfpMonitor monitor;

    public FfpCallback(FfpMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onGestureStart() {
        monitor.checkFinish();
    }

    @Override
    public void onGestureEnd() {
        monitor.checkFinish();
    }
}
