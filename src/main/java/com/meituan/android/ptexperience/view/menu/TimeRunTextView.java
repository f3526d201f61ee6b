/*
 * A text view that owns at most one running CloseCountDownTimer. startCountdown replaces any
 * existing timer, cancelCountdown stops and forgets it, and detaching from the window cancels it
 * so no ticks reach a detached view. The timer reads the listener set here when the countdown
 * ends.
 */
package com.meituan.android.ptexperience.view.menu;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 完成页面倒计时组件
 */
public class TimeRunTextView extends AppCompatTextView {
    /**
     * 倒计时完成监听者
     */
    public CountdownListener listener;
    /**
     * 倒计时计时器
     */
    public CountDownTimer countdownTimer;

    public TimeRunTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelCountdown();
    }

    /**
     * 取消计时器
     */
    public final void cancelCountdown() {
        // Nulling the field makes repeated calls do nothing; the timer itself calls this when it
        // finishes.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * 设置时钟组件的监听者
     *
     * @param listener 时间完成监听者
     */
    public void setTimeViewListener(CountdownListener listener) {
        // The listener must implement CountdownFinishHandler, since the timer casts it to that
        // type.
        this.listener = listener;
    }

    /**
     * 启动计时器
     */
    public final void startCountdown() {
        // 首先取消现有计时器
        this.cancelCountdown();

        // 创建新的倒计时
        final CountDownTimer countDownTimer = new CloseCountDownTimer(this);
        // The field is assigned after start, and the previous timer was already cancelled above,
        // so only this one keeps ticking.
        countDownTimer.start();

        this.countdownTimer = countDownTimer;
    }

    /**
     * 倒计时回调接口
     */
    public interface CountdownListener {
    }

}
