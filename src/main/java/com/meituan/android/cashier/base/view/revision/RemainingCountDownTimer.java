/*
 * Android CountDownTimer that ticks once a second and pushes each remaining time to a
 * RemainingTimeView. At the end it switches the view to its expired state and then notifies an
 * optional listener. The view is held weakly, so a discarded view can still be garbage-collected
 * while the timer runs. In that case ticks are skipped, but the finish listener still fires.
 */
package com.meituan.android.cashier.base.view.revision;

import android.os.CountDownTimer;

import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

import java.lang.ref.WeakReference;

public final class RemainingCountDownTimer<T extends RemainingTimeView> extends CountDownTimer {

    public WeakReference<T> viewRef;
    public TimerFinishListener finishListener;

    public RemainingCountDownTimer(RemainingTimeView remainingTimeView, long remainingTinySeconds,
                                   TimerFinishListener timerFinishListener) {
        // The total comes from the caller and the tick interval is fixed at 1000 ms.
        super(remainingTinySeconds, 1000);
        NativeCodeRemovalMonitor.reportClassMethod("RemainingCountDownTimer", "RemainingCountDownTimer");
        viewRef = new WeakReference(remainingTimeView);
        finishListener = timerFinishListener;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        RemainingTimeView remainingTimeView = viewRef.get();
        // The reference clears once the view is collected, so each callback must check it before
        // use.
        if (remainingTimeView != null) {
            remainingTimeView.updateRemainingTime(millisUntilFinished);
        }
    }

    @Override
    public final void onFinish() {
        RemainingTimeView remainingTimeView = viewRef.get();
        if (remainingTimeView != null) {
            remainingTimeView.showNoRemainingTime();
        }
        // Runs after the view update and whether or not the view still exists; a null listener is
        // allowed.
        if (finishListener != null) {
            finishListener.onTimerFinish();
        }
    }

    /**
     * Told when the countdown reaches zero.
     */
    public interface TimerFinishListener {
        void onTimerFinish();
    }
}
