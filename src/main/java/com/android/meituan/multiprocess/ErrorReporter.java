package com.android.meituan.multiprocess;

import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/** Counts and logs values that no type transfer can send to another process. */
public final class ErrorReporter {
    public static final AtomicInteger errors = new AtomicInteger();

    private ErrorReporter() {
    }

    public static void report() {
        Log.w("multiprocess", "value type cannot be transferred, errors so far: " + errors.incrementAndGet());
    }
}
