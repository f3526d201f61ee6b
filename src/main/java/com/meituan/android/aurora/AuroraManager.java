package com.meituan.android.aurora;

import android.app.Application;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the start-up tasks by opportunity (the moment of the start they belong to:
 * -1 application created, 2 home page loaded, ...). Starting an opportunity links its tasks by
 * their dependency names, runs them, and waits on the main thread until its anchor tasks are done.
 */
public final class AuroraManager {
    public static final int OPPORTUNITY_APPLICATION_CREATE = -1;

    public static final AuroraManager instance = new AuroraManager();

    /**
     * The application that every task's work receives.
     */
    public Application config;
    public String appKey;

    private final TreeMap<Integer, List<AuroraTask>> pending = new TreeMap<>();
    private final Map<String, AuroraTask> started = new LinkedHashMap<>();
    private final List<AuroraTask> idleTasks = new ArrayList<>();

    public static AuroraManager getInstance() {
        return instance;
    }

    public void attach(Application application) {
        config = application;
        AuroraDispatcher.markBase();
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public synchronized void addTask(AuroraTask task, int opportunity) {
        List<AuroraTask> list = pending.get(opportunity);
        if (list == null) {
            list = new ArrayList<>();
            pending.put(opportunity, list);
        }
        list.add(task);
    }

    /**
     * The task belongs to the application-create opportunity and runs with the given priority.
     */
    public void addTaskWithPriority(AuroraTask task, int priority) {
        task.setPriority(priority);
        addTask(task, OPPORTUNITY_APPLICATION_CREATE);
    }

    /**
     * Runs the tasks of one opportunity. A dependency name that is not a task of this or an earlier
     * opportunity adds no edge. Idle-eligible tasks wait for the main thread's idle time after the
     * last opportunity.
     */
    public void startOpportunity(int opportunity) {
        List<AuroraTask> tasks;
        synchronized (this) {
            tasks = pending.remove(opportunity);
        }
        if (tasks == null || tasks.isEmpty()) {
            AuroraLogger.d("opportunity_" + opportunity, "no tasks");
            return;
        }
        AnchorTask.Builder builder = new AnchorTask.Builder("Opportunity_" + opportunity);
        List<AuroraTask> run = new ArrayList<>();
        List<AuroraTask> blocking = new ArrayList<>();
        synchronized (this) {
            for (AuroraTask task : tasks) {
                if (task.isIdleEligible()) {
                    idleTasks.add(task);
                    continue;
                }
                started.put(task.getTaskId(), task);
                run.add(task);
            }
        }
        for (AuroraTask task : run) {
            builder.addTask(task);
            List<String> names = task.getDependencyNames();
            if (names != null) {
                for (String name : names) {
                    AuroraTask dependency;
                    synchronized (this) {
                        dependency = started.get(name);
                    }
                    // A dependency that already finished needs no edge.
                    if (dependency != null && dependency.state != 3) {
                        builder.addDependency(dependency);
                    }
                }
            }
            if (task.isBlocking()) {
                blocking.add(task);
            }
        }
        AuroraLogger.d("opportunity_" + opportunity, "start " + run.size() + " tasks, " + blocking.size() + " anchors");
        AnchorTask anchor = builder.build();
        anchor.start();
        if (AuroraUtils.isOnMainThread()) {
            AuroraDispatcher.runMainTasksUntil(blocking);
        } else {
            for (AuroraTask task : blocking) {
                while (task.state != 3) {
                    SystemClock.sleep(5);
                }
            }
        }
    }

    /**
     * Starts every opportunity up to the given one that has not run yet. Later opportunities are
     * then handed, with the idle-eligible tasks, to the idle scheduler, which runs them one by one
     * while the main thread is idle.
     */
    public void trigger(int opportunity) {
        while (true) {
            Integer next;
            synchronized (this) {
                next = pending.isEmpty() ? null : pending.firstKey();
            }
            if (next == null || next > opportunity) {
                break;
            }
            startOpportunity(next);
        }
        Map<String, AuroraTask> batch = new LinkedHashMap<>();
        List<AuroraTask> idle;
        synchronized (this) {
            for (List<AuroraTask> list : pending.values()) {
                for (AuroraTask task : list) {
                    batch.put(task.getTaskId(), task);
                }
            }
            pending.clear();
            idle = new ArrayList<>(idleTasks);
            idleTasks.clear();
        }
        if (batch.isEmpty()) {
            // Nothing to run in batches: the idle tasks run now instead.
            if (!idle.isEmpty()) {
                runNow(opportunity, idle);
            }
            return;
        }
        AuroraUtils.assertMainThread();
        AuroraScheduler.install(idle, batch);
    }

    private void runNow(int opportunity, List<AuroraTask> tasks) {
        AnchorTask.Builder builder = new AnchorTask.Builder("Idle_" + opportunity);
        Map<String, AuroraTask> byId = new LinkedHashMap<>();
        for (AuroraTask task : tasks) {
            byId.put(task.getTaskId(), task);
        }
        for (AuroraTask task : tasks) {
            builder.addTask(task);
            List<String> names = task.getDependencyNames();
            if (names != null) {
                for (String name : names) {
                    // Only tasks of this run can be waited for, as in IdleTaskDispatcher.
                    builder.addDependency(byId.get(name));
                }
            }
        }
        builder.build().start();
    }
}
