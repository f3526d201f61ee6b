package com.sankuai.waimai.alita.core.engine;

import android.os.Handler;
import android.os.Looper;

import com.sankuai.waimai.alita.core.jsexecutor.JsDelayedExecutor;
import com.sankuai.waimai.alita.core.jsexecutor.task.JsTask;

/** One JS engine instance, running one task under a task key. */
public class JsEngine {
    public final String taskKey;
    public final JsTask task;
    public final int version;
    /** Runs the engine's delayed work, on the main thread. */
    public final JsDelayedExecutor executor = new JsDelayedExecutor(new Handler(Looper.getMainLooper()));

    public JsEngine(String taskKey, JsTask task, int version) {
        this.taskKey = taskKey;
        this.task = task;
        this.version = version;
    }

    public JsTask getTask() {
        return task;
    }
}
