package com.meituan.retail.c.android.newhome.componentsb.seckill;

/** What a seckill timer shows: type 1 the running count-down, type 2 the start-time text. */
public class CountDownInfo {
    private final int type;
    private final String futureTime;

    public CountDownInfo(int type, String futureTime) {
        this.type = type;
        this.futureTime = futureTime;
    }

    public int getType() {
        return type;
    }

    /** The tile timer's name for the type. */
    public int getStatus() {
        return type;
    }

    public String getFutureTime() {
        return futureTime;
    }
}
