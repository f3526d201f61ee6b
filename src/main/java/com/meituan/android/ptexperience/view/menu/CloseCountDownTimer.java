/*
 * Drives a three-second close countdown for a TimeRunTextView. Once a second it rewrites the
 * view's text. When time runs out it cancels the view's timer and notifies the view's listener,
 * which must be a CountdownFinishHandler for the cast to succeed.
 */
package com.meituan.android.ptexperience.view.menu;

import android.os.CountDownTimer;

import com.meituan.android.cashier.widget.CountdownFinishHandler;

import java.util.Locale;

public final class CloseCountDownTimer extends CountDownTimer {
    public final TimeRunTextView timeView;

    public CloseCountDownTimer(TimeRunTextView timeView) {
        // 3秒倒计时 + 1秒间隔
        super(3000L, 1000L);
        this.timeView = timeView;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (millisUntilFinished <= 0) {
            // 取消自定义计时器
            timeView.cancelCountdown();
            // 触发完成
            final TimeRunTextView.CountdownListener listener = timeView.listener;
            if (listener != null) {
                ((CountdownFinishHandler) listener).onCountdownFinished();
            }
        } else {
            // Rounds up to whole seconds: 2990 ms shows 2 + 1 = "3s", and 990 ms shows 0 + 1 =
            // "1s".
            timeView.setText(String.format(Locale.ROOT, "%ds 后自动关闭", (int) (millisUntilFinished / 1000L) + 1));
        }
    }

    @Override
    public final void onFinish() {
        // 取消自定义计时器
        timeView.cancelCountdown();
        // 触发完成
        final TimeRunTextView.CountdownListener listener = timeView.listener;
        if (listener != null) {
            ((CountdownFinishHandler) listener).onCountdownFinished();
        }
    }
}
