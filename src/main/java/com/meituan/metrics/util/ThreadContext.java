/*
 * Binds a concurrent key-value map to the calling thread. create() makes a fresh context and
 * replaces any earlier one for that thread, getCurrent() returns the bound context or null, and
 * clear() unbinds it.
 */
package com.meituan.metrics.util;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ThreadContext {
    public final ConcurrentHashMap data = new ConcurrentHashMap<>();
    public static final ThreadLocal<ThreadContext> current = new ThreadLocal<>();

    public static ThreadContext create() {
        ThreadContext mark = new ThreadContext();
        current.set(mark);
        return mark;
    }

    public static ThreadContext getCurrent() {
        return current.get();
    }

    public static void clear() {
        current.remove();
    }

    @NonNull
    public final Map<String, Object> getData() {
        return data;
    }
}
