package com.meituan.retail.core.android.app;

/**
 * Told by ActivityTracker when the app comes to the foreground (its first activity starts), goes
 * to the background (its last activity stops) and when an activity is shown. A task given to
 * ActivityTracker.addTask runs once the app is in the background. Each listener takes the calls it
 * needs; the others do nothing.
 */
public interface AppTask {
    default void onForeground() {
    }

    default void onBackground() {
    }

    default void onAppForeground() {
    }

    default void onAppBackground() {
    }

    default void onStart() {
    }

    default void onStop() {
    }

    default void onShow() {
    }

    default void run() {
    }

    default void cancel() {
    }
}
