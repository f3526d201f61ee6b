package com.meituan.android.paybase.moduleinterface.payment;

/**
 * Told when the state of a pay in progress changes (e.g. the user comes back from the channel's
 * app), so the order can be asked for again.
 */
public interface PayStateListener {

    void onStateChanged();
}
