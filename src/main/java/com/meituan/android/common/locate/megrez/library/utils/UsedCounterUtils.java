package com.meituan.android.common.locate.megrez.library.utils;

/**
 * Counts the users of a shared resource: the first increase starts it, the decrease that brings
 * the count back to zero stops it.
 */
public abstract class UsedCounterUtils {
    private int count;

    public abstract String getName();

    public abstract void onStart();

    public abstract void onStop();

    public synchronized void increase() {
        count++;
        MegrezLogUtils.d(getName() + " used count " + count);
        if (count == 1) {
            onStart();
        }
    }

    public synchronized void decrease() {
        if (count == 0) {
            return;
        }
        count--;
        MegrezLogUtils.d(getName() + " used count " + count);
        if (count == 0) {
            onStop();
        }
    }

    public synchronized int getCount() {
        return count;
    }
}
