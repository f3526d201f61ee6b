/*
 * Hands out increasing request ids as decimal strings, drawn from a shared atomic counter.
 */
package com.dianping.nvnetwork;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public final class RequestIdGenerator {
    public static final AtomicInteger counter = new AtomicInteger(new Random(System.nanoTime()).nextInt() % 100);

    public static String nextRequestId() {
        // Masking to 28 bits keeps every id non-negative. For example, a start value of -1 gives
        // 268435455, and overflow wraps the same way.
        int requestId = counter.getAndIncrement() & 0xfffffff;
        return Integer.toString(requestId);
    }
}
