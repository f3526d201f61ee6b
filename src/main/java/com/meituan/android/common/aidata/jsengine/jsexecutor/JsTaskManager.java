package com.meituan.android.common.aidata.jsengine.jsexecutor;

import com.meituan.android.common.aidata.jsengine.utils.JsResultCallback;
import com.meituan.android.common.aidata.raptoruploader.BlueException;
import com.sankuai.android.jarvis.Jarvis;

import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The JS tasks waiting for their result, by task key. Each added task gets a timeout check; a task
 * still waiting then is removed and its callback told that it timed out.
 */
public final class JsTaskManager {
    private static final JsTaskManager INSTANCE = new JsTaskManager();

    public final HashMap<String, TimedJsTask> tasks = new HashMap<>();
    public final ScheduledExecutorService timer = Jarvis.newSingleThreadScheduledExecutor("aidata_js_timeout");

    public static JsTaskManager getInstance() {
        return INSTANCE;
    }

    public void addTask(String taskKey, TimedJsTask task) {
        synchronized (this) {
            tasks.put(taskKey, task);
        }
        timer.schedule(new JsTaskTimeoutChecker(this), task.timeout + 1, TimeUnit.MILLISECONDS);
    }

    public synchronized TimedJsTask removeTask(String taskKey) {
        return taskKey == null ? null : tasks.remove(taskKey);
    }

    public void onTaskTimeout(TimedJsTask task) {
        JsResultCallback callback = task.getCallback();
        if (callback != null) {
            callback.onFailure(task.getTaskName(), new BlueException("js task timeout", "-180004"));
        }
    }
}
