/*
 * Runnable that scans a JsTaskManager's pending tasks, takes out each one whose timeout has passed
 * and hands it to onTaskTimeout. A config flag chooses between two ways of scanning.
 */
package com.meituan.android.common.aidata.jsengine.jsexecutor;

import com.meituan.android.common.aidata.config.ConfigManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

/**
 * Job timeout check task
 */
public final class JsTaskTimeoutChecker implements Runnable {

    public final JsTaskManager taskManager;


    public JsTaskTimeoutChecker(JsTaskManager taskManager) {
        this.taskManager = taskManager;
    }



    @Override
    public final void run() {
        JsTaskManager manager = this.taskManager;
        Objects.requireNonNull(manager);
        if (ConfigManager.getInstance().isEnableJsTaskTimeoutFix()) {
            ArrayList<TimedJsTask> needRemoveList = new ArrayList();
            // Timed-out tasks are removed through the iterator while the manager's lock is held.
            // They are reported only after the lock is released, so onTaskTimeout runs without the
            // monitor held.
            synchronized (manager) {
                if (manager.tasks != null && !manager.tasks.isEmpty()) {
                    Iterator<TimedJsTask> iterator = manager.tasks.values().iterator();

                    while (iterator.hasNext()) {
                        TimedJsTask timedJsTask = iterator.next();
                        // Null entries are skipped, not removed.
                        if (timedJsTask != null && timedJsTask.isTimeout()) {
                            iterator.remove();
                            needRemoveList.add(timedJsTask);
                        }
                    }
                }
            }

            for (TimedJsTask timedJsTask : needRemoveList) {
                manager.onTaskTimeout(timedJsTask);
            }
        } else if (manager.tasks != null && manager.tasks.size() > 0) {
            Iterator iterator = manager.tasks.keySet().iterator();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                TimedJsTask timedJsTask = manager.tasks.get(key);
                if (timedJsTask != null && timedJsTask.isTimeout()) {
                    manager.removeTask(timedJsTask.getTaskName());
                    manager.onTaskTimeout(timedJsTask);
                }
            }
        }

    }
}
