package com.meituan.retail.c.android.newhome.components.seckill;

/** What page A's seckill timer shows: type 1 the running count-down, type 2 the time text. */
public class CountDownTimerInfo {
    private final int type;
    private final String timeText;

    public CountDownTimerInfo(int type, String timeText) {
        this.type = type;
        this.timeText = timeText;
    }

    public int getType() {
        return type;
    }

    public String getTimeText() {
        return timeText;
    }
}
