package com.meituan.msi.lifecycle;

/**
 * Container (app) lifecycle of the MSI layer; listeners override the events they need.
 */
public interface AppLifecycleListener {
    default void onCreate() {
    }

    default void onAppStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onDestroy() {
    }
}
