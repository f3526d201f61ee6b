package com.sankuai.waimai.alita.core.engine;

import com.sankuai.waimai.alita.core.jsexecutor.task.JsTask;

/** One JS engine instance, running one task under a task key. */
public class JsEngine {
    public final String taskKey;
    public final JsTask task;
    public final int version;

    public JsEngine(String taskKey, JsTask task, int version) {
        this.taskKey = taskKey;
        this.task = task;
        this.version = version;
    }

    public JsTask getTask() {
        return task;
    }
}
