package com.meituan.android.paybase.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs work of a pay page on the main thread, after the current frame, and only while its page is
 * still alive.
 */
public final class TaskQueue {

    /**
     * Told, on the main thread, whether the page was still alive when the task came to run. The
     * pay pages answer under four names; each one reaches the one a task implements.
     */
    public interface Task {
        default void execute(boolean alive) {
            onResult(alive);
        }

        default void onResult(boolean alive) {
            onComplete(alive);
        }

        default void onComplete(boolean alive) {
            onFinish(alive);
        }

        default void onFinish(boolean alive) {
        }
    }

    /**
     * Receives a drawable that was loaded for a page.
     */
    public interface DrawableCallback {
        void onDrawableLoaded(Drawable drawable);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskQueue() {
    }

    private static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Posts the task; it is told whether the activity was still alive when it ran.
     */
    public static void execute(final Activity activity, final Task task) {
        if (task == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                task.execute(isAlive(activity));
            }
        });
    }

    /**
     * Posts the runnable; it runs only if the activity is still alive by then.
     */
    public static void post(final Activity activity, final Runnable runnable) {
        if (runnable == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (isAlive(activity)) {
                    runnable.run();
                }
            }
        });
    }
}
