package com.meituan.android.aurora;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Switches of the start-up engine.
 */
public final class AuroraConfig {

    /**
     * In project mode the idle tasks handed to the scheduler are merged into one anchor graph,
     * so that their dependencies on each other hold.
     */
    public static volatile boolean projectMode = true;

    public static boolean isProjectMode() {
        return projectMode;
    }

    /** Runs the idle (T4) tasks on the main thread, each once the main thread has nothing to do. */
    public static final T4IdleTaskExe t4IdleTaskExe = new T4IdleTaskExe();

    public static final class T4IdleTaskExe implements Executor {
        @Override
        public void execute(final Runnable task) {
            new Handler(Looper.getMainLooper()).post(() -> Looper.myQueue().addIdleHandler(() -> {
                task.run();
                return false;
            }));
        }
    }
}
