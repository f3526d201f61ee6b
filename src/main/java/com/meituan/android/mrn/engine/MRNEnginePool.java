package com.meituan.android.mrn.engine;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/** The engines started ahead of use, waiting for a page. */
public class MRNEnginePool {
    private static final MRNEnginePool INSTANCE = new MRNEnginePool();

    private final Queue<MRNEngineInstance> engineQueue = new ConcurrentLinkedQueue<>();

    public static MRNEnginePool getInstance() {
        return INSTANCE;
    }

    public Queue<MRNEngineInstance> getEngineQueue() {
        return engineQueue;
    }
}
