/*
 * Holds one scoring window's time bounds and the shift score summed inside it.
 */
package com.meituan.android.common.weaver.impl.natives;

public final class TimeSlot {
    public long startTime;
    public long endTime;
    public double score;
}
