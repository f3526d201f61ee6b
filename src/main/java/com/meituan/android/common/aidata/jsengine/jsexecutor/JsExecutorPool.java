/*
 * Hands out JsExecutorWrapper instances round-robin across a pool of three, creating them lazily
 * for one bundle name and version.
 */
package com.meituan.android.common.aidata.jsengine.jsexecutor;

import androidx.annotation.NonNull;

import com.meituan.android.common.aidata.AIData;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 3个JS引擎池，轮询调用
 */
public final class JsExecutorPool {

    public final String bundleName;
    public final String bundleVersion;

    public final AtomicLong counter = new AtomicLong(0L);

    /**
     * 3个JS engine 池
     */
    private final static int JS_ENGINE_POOL_SIZE = 3;

    @NonNull
    public final ArrayList<JsExecutorWrapper> executors = new ArrayList<>();

    public JsExecutorPool(String bundleName, String bundleVersion) {
        this.bundleName = bundleName;
        this.bundleVersion = bundleVersion;
    }

    public final JsExecutorWrapper nextExecutor() {
        long count = counter.incrementAndGet();
        // suffix cycles 0, 1, 2 as the counter grows. On calls one to three the list is still
        // shorter than suffix plus one, so a new wrapper is created and appended. From call four
        // on (count 4 gives suffix 0), the existing wrapper at that index is reused.
        long suffix = (count - 1L) % JS_ENGINE_POOL_SIZE;
        JsExecutorWrapper executor = null;
        if (executors.size() < (int) suffix + 1) {
            executor = new JsExecutorWrapper(AIData.getContext(), bundleName, bundleVersion);
            executors.add(executor);
        } else {
            executor = executors.get((int) suffix);
        }
        return executor;
    }
}
