package com.meituan.android.pay.widget.bankinfoitem;

import android.content.Context;
import android.widget.TextView;

/**
 * The row of the bank card check page that counts down to when the SMS code may be sent again.
 */
public class BankInfoTimerItem extends TextView {

    private long remaining;

    public BankInfoTimerItem(Context context) {
        super(context);
    }

    /** One more second (elapsed ms) has gone by: the row shows the seconds left, or nothing at 0. */
    public void updateTimer(long elapsed) {
        long seconds = Math.max(0, remaining - elapsed) / 1000;
        setText(seconds > 0 ? seconds + "s" : "");
    }

    /** Starts a countdown of the given length. */
    public void startTimer(long millis) {
        remaining = millis;
        updateTimer(0);
    }
}
