package com.meituan.android.mrn.engine;

import java.util.ArrayList;
import java.util.List;

/** The running engines, in the order they started. */
public final class MRNEngineManager {
    private static final MRNEngineManager INSTANCE = new MRNEngineManager();
    private final List<MRNEngineInstance> engines = new ArrayList<>();

    public static MRNEngineManager getInstance() {
        return INSTANCE;
    }

    synchronized void add(MRNEngineInstance engine) {
        engines.add(engine);
    }

    synchronized void remove(MRNEngineInstance engine) {
        engines.remove(engine);
    }

    public synchronized List<MRNEngineInstance> getAllEngines() {
        return new ArrayList<>(engines);
    }

    public synchronized MRNEngineInstance getEngineById(String id) {
        for (MRNEngineInstance engine : engines) {
            if (engine.getId().equals(id)) {
                return engine;
            }
        }
        return null;
    }

    /** The engine that runs the bundle; the debug tools also pass an engine's id here. */
    public synchronized MRNEngineInstance getEngine(String bundleName) {
        for (MRNEngineInstance engine : engines) {
            if (bundleName != null && (bundleName.equals(engine.bundleName) || bundleName.equals(engine.getId()))) {
                return engine;
            }
        }
        return null;
    }
}
