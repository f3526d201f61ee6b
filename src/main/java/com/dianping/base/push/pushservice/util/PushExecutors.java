/*
 * Shared cached thread pool named "dppush", created from Jarvis when the class loads and handed
 * out as an Executor.
 */
package com.dianping.base.push.pushservice.util;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class PushExecutors {
    public static final ExecutorService executor = Jarvis.newCachedThreadPool("dppush");

    public static Executor getExecutor() {
        return executor;
    }
}
