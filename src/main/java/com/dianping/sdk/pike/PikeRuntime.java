package com.dianping.sdk.pike;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Pike's process-wide environment: the debug and test-server switches and the one-time init with
 * the app context. Work handed to runWhenReady(...) before init waits for it and runs right after.
 */
public final class PikeRuntime {
    private static volatile boolean debug;
    private static volatile boolean testEnv;
    private static volatile Context context;
    private static volatile int appId;
    private static volatile Object environment;
    private static final List<Runnable> pending = new ArrayList<>();

    private PikeRuntime() {
    }

    /** Turns debug logging on or off. */
    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    /** Selects the test server (true) or the production one. */
    public static void setTestEnv(boolean test) {
        testEnv = test;
    }

    public static boolean isTestEnv() {
        return testEnv;
    }

    /**
     * Sets Pike up with the app context, the app's platform id and the host's environment
     * provider; then runs what runWhenReady(...) queued. Only the first call takes effect.
     */
    public static void init(Context ctx, int platformId, Object env) {
        List<Runnable> ready;
        synchronized (pending) {
            if (context != null) {
                return;
            }
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            appId = platformId;
            environment = env;
            ready = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : ready) {
            r.run();
        }
    }

    /** Runs the task once Pike is set up: now if it is, else right after init(...). */
    public static void runWhenReady(Runnable task) {
        synchronized (pending) {
            if (context == null) {
                pending.add(task);
                return;
            }
        }
        task.run();
    }

    public static Context context() {
        return context;
    }

    public static int appId() {
        return appId;
    }

    public static Object environment() {
        return environment;
    }
}
