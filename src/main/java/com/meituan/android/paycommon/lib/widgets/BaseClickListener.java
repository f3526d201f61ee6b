package com.meituan.android.paycommon.lib.widgets;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener of the pay pages that takes one tap at a time: taps that come within 500 ms
 * (or the interval set) of the last one taken are dropped, so a double tap does not pay or open a
 * page twice.
 */
public abstract class BaseClickListener implements View.OnClickListener {

    static final long INTERVAL_MS = 500;

    private long lastClickTime;
    private long interval = INTERVAL_MS;

    /** Taps within this many milliseconds of the last one taken are dropped. */
    public final void setThrottleInterval(long interval) {
        this.interval = interval;
    }

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return;
        }
        lastClickTime = now;
        onViewClick(view);
    }

    public abstract void onViewClick(View view);
}
