package com.sankuai.xm.base.trace;

import com.sankuai.xm.log.XmLogger;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The IM SDK's call tracing: each thread keeps a stack of the traced calls it is in; a call's
 * end or failure is logged with its name and duration under the tag "trace", and a wrapped
 * runnable runs inside the trace that was current when it was wrapped.
 */
public final class Tracing {
    private static final String TAG = "trace";

    private static final ThreadLocal<Deque<Frame>> STACK = new ThreadLocal<Deque<Frame>>() {
        @Override
        protected Deque<Frame> initialValue() {
            return new ArrayDeque<>();
        }
    };

    private static final class Frame {
        final TraceType type;
        final String name;
        final long start = System.currentTimeMillis();

        Frame(TraceType type, String name) {
            this.type = type;
            this.name = name;
        }
    }

    private Tracing() {
    }

    /** The message with its arguments filled in; "" for none. */
    public static String format(String msg, Object... args) {
        return XmLogger.format(msg, args);
    }

    /** Enters a traced call. */
    public static void begin(TraceType type, String name, String[] keys, Object[] values) {
        STACK.get().push(new Frame(type, name));
        XmLogger.getInstance().debug(TAG, "begin %s %s%s", type, name, describe(keys, values));
    }

    /** Leaves the current traced call normally. */
    public static void end(Object result) {
        leave("end", result);
    }

    /** Leaves the current traced call by a throw. */
    public static void error(Throwable throwable) {
        leave("error", throwable);
    }

    /** Enters a traced point of a flow; traceReturn or traceThrowable leaves it. */
    public static void trace(TraceType type, String name, String[] keys, Object[] values) {
        begin(type, name, keys, values);
    }

    public static void traceReturn(Object result) {
        end(result);
    }

    public static void traceThrowable(Throwable throwable) {
        error(throwable);
    }

    /** The runnable, run inside the trace current now (on whatever thread runs it). */
    public static Runnable wrap(final Runnable runnable) {
        final Frame parent = STACK.get().peek();
        if (runnable == null || parent == null) {
            return runnable;
        }
        return new Runnable() {
            @Override
            public void run() {
                Deque<Frame> stack = STACK.get();
                stack.push(parent);
                try {
                    runnable.run();
                } finally {
                    stack.remove(parent);
                }
            }
        };
    }

    private static void leave(String how, Object outcome) {
        Frame frame = STACK.get().poll();
        if (frame == null) {
            return;
        }
        XmLogger.getInstance().debug(TAG, "%s %s %s %dms %s", how, frame.type, frame.name,
                System.currentTimeMillis() - frame.start, outcome);
    }

    private static String describe(String[] keys, Object[] values) {
        if (keys == null || values == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.length && i < values.length; i++) {
            sb.append(' ').append(keys[i]).append('=').append(values[i]);
        }
        return sb.toString();
    }
}
