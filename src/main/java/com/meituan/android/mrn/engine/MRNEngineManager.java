package com.meituan.android.mrn.engine;

import java.util.ArrayList;
import java.util.List;

/** Every engine created and not yet destroyed, found by its id or by the bundle it runs. */
public class MRNEngineManager {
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

    /** The engine that ran the bundle last, or null when none runs it. */
    public synchronized MRNEngineInstance getEngine(String bundleName) {
        MRNEngineInstance found = null;
        for (MRNEngineInstance engine : engines) {
            if (bundleName != null && bundleName.equals(engine.bundleName)
                    && (found == null || engine.latestUsedTime >= found.latestUsedTime)) {
                found = engine;
            }
        }
        return found;
    }
}
