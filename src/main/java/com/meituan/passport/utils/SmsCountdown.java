package com.meituan.passport.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down the wait before another SMS code may be asked for the number, once a second on the
 * main thread: the callback hears each second left (the first tick is the full duration) and then
 * the end.
 */
public class SmsCountdown {

    public interface CountdownCallback {
        void onCountdownTick(int time);

        void onCountdownFinished();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String number;
    private final CountdownCallback callback;
    private int duration = SmsCodeCache.COUNTDOWN_SECONDS;
    private int left;
    private String tag;

    public SmsCountdown(String number, CountdownCallback callback) {
        this.number = number;
        this.callback = callback;
    }

    /** The wait in seconds. */
    public void setDuration(int seconds) {
        this.duration = seconds;
    }

    /** Starts the count for the page that names itself by tag. */
    public void start(String tag) {
        this.tag = tag;
        handler.removeCallbacksAndMessages(null);
        left = duration;
        tick();
    }

    /** Stops the count. */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    private void tick() {
        if (left <= 0) {
            callback.onCountdownFinished();
            return;
        }
        callback.onCountdownTick(left--);
        handler.postDelayed(this::tick, 1000);
    }
}
