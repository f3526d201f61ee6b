package com.meituan.msc.modules.manager;

import androidx.annotation.NonNull;

import com.meituan.msc.modules.engine.MSCEngine;

/** Base of the runtime's modules: each is attached to the runtime that holds it. */
public abstract class ModuleBase {

    private volatile MSCEngine runtime;

    public void attachRuntime(@NonNull MSCEngine runtime) {
        this.runtime = runtime;
    }

    /** The runtime this module is attached to; null before it is registered on one. */
    public MSCEngine getRuntime() {
        return runtime;
    }

    /** Drops what the module keeps for its runtime. */
    public void reset() {
    }

    /** Stops what the module runs for its runtime; the runtime calls it when it is destroyed. */
    public void shutdownExecutor() {
        reset();
    }
}
