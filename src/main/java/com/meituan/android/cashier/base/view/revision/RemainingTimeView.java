/*
 * Contract between RemainingCountDownTimer and a view showing a countdown or an expired state.
 */
package com.meituan.android.cashier.base.view.revision;

public interface RemainingTimeView {

    void updateRemainingTime(long remainingTinySeconds);

    void showNoRemainingTime();
}
