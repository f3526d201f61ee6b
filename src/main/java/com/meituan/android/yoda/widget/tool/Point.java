package com.meituan.android.yoda.widget.tool;

/** One touch sample of a drawn gesture: where, when (ms since it began) and how hard. */
public final class Point {
    public final float x;
    public final float y;
    public final long time;
    public final float pressure;

    public Point(float x, float y, long time, float pressure) {
        this.x = x;
        this.y = y;
        this.time = time;
        this.pressure = pressure;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + "," + time + "," + pressure + ")";
    }
}
