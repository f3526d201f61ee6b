package com.sankuai.waimai.alita.core.mlmodel.predictor.task;

import com.sankuai.waimai.alita.bundle.model.AlitaBundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The model interpreters, by bundle id: a bundle's prediction runs on the one set for it. */
public final class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private final Map<String, PredictTask> tasks = new ConcurrentHashMap<>();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void putTask(String bundleId, PredictTask task) {
        tasks.put(bundleId, task);
    }

    /** The bundle's interpreter; null when none is available. */
    public PredictTask acquireTask(AlitaBundle bundle) {
        return bundle == null || bundle.getBundleId() == null ? null : tasks.get(bundle.getBundleId());
    }
}
