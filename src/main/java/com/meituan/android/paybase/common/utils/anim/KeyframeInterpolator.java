/*
 * Piecewise-linear interpolation in which ascending times and values pair up by index; interpolate
 * returns the value at an elapsed time. Both setters must be called before interpolate, which
 * reads both arrays.
 */
package com.meituan.android.paybase.common.utils.anim;

public final class KeyframeInterpolator {
    public float[] values;
    public int[] times;

    public final KeyframeInterpolator setValues(float... values) {
        this.values = values.clone();
        return this;
    }

    public final KeyframeInterpolator setTimes(int... times) {
        this.times = times;
        return this;
    }

    public final int[] getTimes() {
        return times.clone();
    }

    public final float interpolate(int el) {
        final int[] times = getTimes();
        final float[] values = this.values.clone();

        if (times.length == 0 || values.length == 0) {
            return 0F;
        }

        int tailIndex = 0;
        // Finds the first time not below el. For example, times 0,100 with values 0,10 and el 50
        // stop at index 1 and return 5, while el at or before times[0] returns values[0].
        while (tailIndex < times.length && times[tailIndex] < el) {
            tailIndex++;
        }

        if (tailIndex == 0) {
            return values[0];
        }
        if (tailIndex >= values.length) {
            return values[values.length - 1];
        }

        final float diff = values[tailIndex] - values[tailIndex - 1];
        final float span = times[tailIndex] - times[tailIndex - 1];
        final float fraction = (el - times[tailIndex - 1]) / span;
        return values[tailIndex - 1] + diff * fraction;
    }
}
