package com.sankuai.android.jarvis;

import java.util.concurrent.ExecutorService;

/**
 * A single-thread executor named after the module that asks for it.
 */
public final class ExecutorFactory {

    private ExecutorFactory() {
    }

    public static ExecutorService newExecutor(String name) {
        return Jarvis.newSingleThreadExecutor(name);
    }
}
