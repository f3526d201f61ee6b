package com.meituan.android.neohybrid.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * View helpers of the container.
 */
public final class ViewUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public enum Visibility {
        SHOW, HIDE
    }

    private ViewUtils() {
    }

    /** Runs the task now on the main thread, or posts it there from another thread. */
    public static void runOnMainThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }

    public static void setVisibility(View view, Visibility visibility) {
        if (view != null) {
            view.setVisibility(visibility == Visibility.SHOW ? View.VISIBLE : View.GONE);
        }
    }
}
