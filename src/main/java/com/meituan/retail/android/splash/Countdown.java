/*
 * Counts down in one-second ticks and forwards each tick, as whole seconds rounded up, and the
 * final finish to an optional StartupAdView.CountDownListener; with a null listener only logging
 * happens.
 */
package com.meituan.retail.android.splash;

import android.os.CountDownTimer;

import com.meituan.retail.common.android.utils.LogUtils3;

public final class Countdown extends CountDownTimer {
    private final StartupAdView.CountDownListener listener;

    @Override
    public final void onFinish() {
        LogUtils3.logInfo(StartupAdView.TAG, "finish ");
        if (listener != null) {
            listener.finish();
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        LogUtils3.logInfo(StartupAdView.TAG, "countDown  millisUntilFinished: " + millisUntilFinished);
        if (listener != null) {
            // 始终向上取整，确保最后一秒显示剩余 1 而不是 0
            long remainingTimeSeconds = (millisUntilFinished + 999) / 1000;
            listener.onTick(remainingTimeSeconds);
        }
    }

    public Countdown(long millisInFuture, StartupAdView.CountDownListener listener) {
        super(millisInFuture, 1000);
        this.listener = listener;
    }
}
