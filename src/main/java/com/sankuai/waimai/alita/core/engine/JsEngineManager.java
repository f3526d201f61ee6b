package com.sankuai.waimai.alita.core.engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The JS engines that run now, by task key; the JS modules find their task through it. */
public final class JsEngineManager {
    public static final JsEngineManager INSTANCE = new JsEngineManager();

    public final Map<String, JsEngine> engines = new ConcurrentHashMap<>();

    public static JsEngineManager getInstance() {
        return INSTANCE;
    }

    public void register(JsEngine engine) {
        if (engine != null && engine.taskKey != null) {
            engines.put(engine.taskKey, engine);
        }
    }

    public void unregister(String taskKey) {
        if (taskKey != null) {
            engines.remove(taskKey);
        }
    }

    /** The engine of the task key, or null when none runs under it. */
    public JsEngine getEngine(String taskKey) {
        return taskKey == null ? null : engines.get(taskKey);
    }

    /** The version of the engine under the task key, or -1 when none runs under it. */
    public int getEngineVersion(String taskKey) {
        JsEngine engine = getEngine(taskKey);
        return engine == null ? -1 : engine.version;
    }
}
