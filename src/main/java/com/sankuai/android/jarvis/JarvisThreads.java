package com.sankuai.android.jarvis;

/**
 * Named threads, as Jarvis.newThread makes them.
 */
public final class JarvisThreads {

    private JarvisThreads() {
    }

    public static Thread newThread(String name, Runnable runnable) {
        return Jarvis.newThread(name, runnable);
    }
}
