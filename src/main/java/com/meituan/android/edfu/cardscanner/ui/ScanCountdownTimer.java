/*
 * Countdown timer whose only action comes at the end: onFinish calls onTimeout on the listener,
 * and ticks are ignored.
 */
package com.meituan.android.edfu.cardscanner.ui;

import android.os.CountDownTimer;

import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenter;

/**
 * 拍照倒数计时器，计时结束后通知presenter
 */
public final class ScanCountdownTimer extends CountDownTimer {
    public CountdownListener listener;

    public ScanCountdownTimer(long millisInFuture, long countDownInterval, CountdownListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    /**
     * The listener is cast to CardScanPresenter, so it has to be one; with a null listener the
     * timeout is dropped.
     */
    @Override
    public final void onFinish() {
        if (listener != null) {
            ((CardScanPresenter) listener).onTimeout();
        }
    }

    @Override
    public final void onTick(long l) {

    }

    public interface CountdownListener {
    }
}
