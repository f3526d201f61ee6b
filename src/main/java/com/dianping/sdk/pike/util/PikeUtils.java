package com.dianping.sdk.pike.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids and clock of the Pike core.
 */
public final class PikeUtils {

    private static final AtomicInteger requestIds = new AtomicInteger();

    private PikeUtils() {
    }

    /** A new request id: a positive decimal int, unique in the process. */
    public static String generateRequestId() {
        return String.valueOf(requestIds.incrementAndGet() & Integer.MAX_VALUE);
    }

    public static long now() {
        return android.os.SystemClock.elapsedRealtime();
    }
}
