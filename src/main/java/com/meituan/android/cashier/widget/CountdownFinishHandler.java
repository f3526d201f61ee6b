package com.meituan.android.cashier.widget;

/**
 * Told when a countdown text's timer ran out.
 */
public interface CountdownFinishHandler {
    void onCountdownFinished();
}
