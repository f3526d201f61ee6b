package com.meituan.android.pay.process.ntv.pay;

/**
 * The action PayModeManager runs once PayModeCenter has picked a pay mode: start it the first
 * time, or resume it when it can take up a verify it left half-way. Each PayMode is one.
 */
public interface PayModeAction {

    void start();

    boolean isResumable();

    void resume();
}
