/*
 * Passes each elapsed-time tick to the fragment's timer item, when the fragment currently has one,
 * by calling updateTimer with the value it received.
 */
package com.meituan.android.pay.fragment;

import com.meituan.android.pay.utils.TimeCallback;
import com.meituan.android.pay.widget.bankinfoitem.BankInfoTimerItem;
import com.meituan.android.neohybrid.neo.report.NeoSceneReporter;

import java.util.Objects;

public final class BankInfoUpdateCallback implements TimeCallback {
    public final VerifyBankInfoFragment fragment;

    public BankInfoUpdateCallback(final VerifyBankInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onElapsed(long j) {
        VerifyBankInfoFragment fragment = this.fragment;
        int i = VerifyBankInfoFragment.sState;
        Objects.requireNonNull(fragment);
        // Any exception from the lookup or the update is caught and reported through
        // NeoSceneReporter, so a failing tick does not reach the timer's caller.
        try {
            BankInfoTimerItem timerItem = fragment.findTimerItem();
            if (timerItem != null) {
                timerItem.updateTimer(j);
            }
        } catch (Exception e) {
            NeoSceneReporter.reportErrorMessage(null, "VerifyBankInfoFragment'.onAttach.e=" + e.toString());
        }
    }
}
