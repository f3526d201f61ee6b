package com.meituan.msc.common.aov_task;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.exception.DuplicatedTaskException;
import com.meituan.msc.common.aov_task.exception.NotFoundTaskException;
import com.meituan.msc.common.aov_task.exception.TaskNonexistentException;
import com.meituan.msc.common.aov_task.exception.TaskUnfinishedException;
import com.meituan.msc.common.aov_task.exception.UnhandledTaskException;
import com.meituan.msc.common.aov_task.task.ITask;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs MSC's launch tasks over a TaskDependGraph: a task starts once every task it depends on has
 * succeeded; the first failure fails the target and no further task starts for it.
 */
public final class LaunchTracker {
    public static final String TAG = "LaunchTracker";

    public final TaskDependGraph graph = new TaskDependGraph();
    public final ExecuteTargetState targetState = new ExecuteTargetState(graph);
    public final Map<LaunchTaskBase<?>, ExecuteStatus> statuses = new LinkedHashMap<>();
    public final Map<LaunchTaskBase<?>, Object> results = new LinkedHashMap<>();
    public final Map<String, Long> events = new LinkedHashMap<>();
    /** When each task started to run (elapsed realtime). */
    public final Map<LaunchTaskBase<?>, Long> startTimes = new LinkedHashMap<>();
    public final String source;
    public volatile boolean started;
    public volatile boolean pausedByLaunch;
    public volatile String stage = "init";

    public LaunchTracker(String source) {
        this.source = source;
    }

    public LaunchTracker() {
        this(null);
    }

    public void addTask(@NonNull LaunchTaskBase<?> task, LaunchTaskBase<?>... depends) {
        graph.addTask(task, depends);
        synchronized (this) {
            statuses.put(task, ExecuteStatus.PENDING);
        }
    }

    /** Runs every task of the graph. */
    public static CompletableFuture<LaunchTracker> start(LaunchTracker tracker) {
        return tracker.executeTasks();
    }

    /** Marks the tracker started and returns it. */
    public static LaunchTracker onStart(LaunchTracker tracker) {
        tracker.started = true;
        tracker.stage = "started";
        return tracker;
    }

    /** Runs the given task with the tasks it depends on. */
    public static CompletableFuture<LaunchTracker> startTask(LaunchTracker tracker, LaunchTaskBase<?> task) {
        return tracker.executeTasks(task);
    }

    /**
     * Runs the given tasks and what they depend on (no task: the whole graph); the future completes
     * with this tracker once all of them succeeded, or with the first task's failure.
     */
    public CompletableFuture<LaunchTracker> executeTasks(LaunchTaskBase<?>... tasks) {
        CompletableFuture<LaunchTracker> future;
        synchronized (this) {
            onStart(this);
            targetState.resetTasks(tasks);
            targetState.setException(null);
            future = targetState.getFuture();
        }
        scheduleReadyTasks();
        return future;
    }

    public void scheduleReadyTasks() {
        List<LaunchTaskBase<?>> ready = new ArrayList<>();
        synchronized (this) {
            if (targetState.getException() != null) {
                return;
            }
            boolean allDone = true;
            for (LaunchTaskBase<?> task : targetState.getAllNeedToExecuteTasks()) {
                ExecuteStatus status = getStatus(task);
                if (status != ExecuteStatus.SUCCEED) {
                    allDone = false;
                }
                if (status.isPending() && dependenciesSucceeded(task)) {
                    statuses.put(task, ExecuteStatus.RUNNING);
                    startTimes.put(task, SystemClock.elapsedRealtime());
                    ready.add(task);
                }
            }
            if (allDone) {
                stage = "finished";
                targetState.getFuture().complete(this);
                return;
            }
        }
        for (LaunchTaskBase<?> task : ready) {
            runTask(task);
        }
    }

    public boolean dependenciesSucceeded(LaunchTaskBase<?> task) {
        for (LaunchTaskBase<?> depend : graph.getDependencies(task)) {
            if (getStatus(depend) != ExecuteStatus.SUCCEED) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void runTask(final LaunchTaskBase task) {
        stage = task.getName();
        final TaskContext context = new TaskContext(this, task);
        CompletableFuture<?> future;
        try {
            if (!task.isEnabled()) {
                future = CompletableFuture.completedFuture(null);
            } else {
                task.onStart();
                future = task.execute(context);
            }
        } catch (Throwable e) {
            future = new CompletableFuture<>();
            future.completeExceptionally(e);
        }
        if (future == null) {
            future = CompletableFuture.completedFuture(null);
        }
        future.whenComplete((result, error) -> {
            synchronized (LaunchTracker.this) {
                if (error == null) {
                    results.put(task, result);
                    statuses.put(task, ExecuteStatus.SUCCEED);
                } else {
                    statuses.put(task, ExecuteStatus.FAILED);
                }
            }
            task.onEnd(context);
            if (error != null) {
                MSCLogger.e(TAG, "task failed: " + task, error);
                UnhandledTaskException exception = new UnhandledTaskException(task, error);
                synchronized (LaunchTracker.this) {
                    targetState.setException(exception);
                }
                targetState.getFuture().completeExceptionally(exception);
            } else {
                scheduleReadyTasks();
            }
        });
    }

    public synchronized ExecuteStatus getStatus(LaunchTaskBase<?> task) {
        ExecuteStatus status = statuses.get(task);
        return status == null ? ExecuteStatus.NOT_EXIST : status;
    }

    /** The state of the whole launch: RUNNING while a task runs, else FAILED, SUCCEED or PENDING. */
    public synchronized String getStatus() {
        if (isExecuting()) {
            return ExecuteStatus.RUNNING.name();
        }
        if (targetState.getException() != null) {
            return ExecuteStatus.FAILED.name();
        }
        CompletableFuture<LaunchTracker> future = targetState.getFuture();
        return future != null && future.isDone() ? ExecuteStatus.SUCCEED.name() : ExecuteStatus.PENDING.name();
    }

    /** The names of the tasks still running that started at least timeout ms ago. */
    public synchronized List<String> getTaskNamesRunningLongerThan(long timeout) {
        List<String> names = new ArrayList<>();
        long now = SystemClock.elapsedRealtime();
        for (Map.Entry<LaunchTaskBase<?>, Long> entry : startTimes.entrySet()) {
            if (getStatus(entry.getKey()) == ExecuteStatus.RUNNING && now - entry.getValue() >= timeout) {
                names.add(entry.getKey().getName());
            }
        }
        return names;
    }

    public synchronized boolean isExecuting() {
        return statuses.containsValue(ExecuteStatus.RUNNING);
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isPausedByLaunch() {
        return pausedByLaunch;
    }

    public String getStage() {
        return stage;
    }

    public String getSource() {
        return source;
    }

    /** Records a launch event; a launch starting pauses what was only preloading. */
    public synchronized void recordEvent(String appId, String event) {
        events.put(appId == null ? event : appId + ":" + event, SystemClock.elapsedRealtime());
        if ("startLaunch".equals(event)) {
            pausedByLaunch = true;
        }
    }

    public void recordEventDefault() {
        recordEvent(null, "startLaunch");
    }

    /** Called by a task when it begins its own work. */
    public void onTaskExecute(LaunchTaskBase<?> task) {
        stage = task.getName();
    }

    /** The task and every task it depends on, directly or not; no task: every task. */
    public Collection<LaunchTaskBase<?>> getRelatedTasks(LaunchTaskBase<?> task) {
        return graph.extractSubgraph(task).getAllTasks();
    }

    /**
     * The one task of the class among the tasks related to the given one; null, or
     * NotFoundTaskException when throwIfAbsent, if there is none.
     */
    @SuppressWarnings("unchecked")
    public <T extends LaunchTaskBase<?>> T findTaskByClass(Class<T> clazz, LaunchTaskBase<?> task, boolean throwIfAbsent) {
        T found = null;
        for (LaunchTaskBase<?> t : getRelatedTasks(task)) {
            if (t.getClass().equals(clazz)) {
                if (found != null) {
                    throw new DuplicatedTaskException((Class<? extends LaunchTaskBase<?>>) clazz);
                }
                found = (T) t;
            }
        }
        if (found == null && throwIfAbsent) {
            throw new NotFoundTaskException((Class<? extends LaunchTaskBase<?>>) clazz);
        }
        return found;
    }

    public <T extends LaunchTaskBase<?>> T getTaskByClass(Class<T> clazz, LaunchTaskBase<?> task) {
        return findTaskByClass(clazz, task, true);
    }

    /** The result of a task that succeeded; a task not in the graph or not finished throws. */
    @SuppressWarnings("unchecked")
    public synchronized <TaskResult> TaskResult getTaskResult(ITask<TaskResult> task) {
        LaunchTaskBase<?> launchTask = (LaunchTaskBase<?>) task;
        ExecuteStatus status = getStatus(launchTask);
        if (status == ExecuteStatus.NOT_EXIST) {
            throw new TaskNonexistentException(launchTask);
        }
        if (status != ExecuteStatus.SUCCEED) {
            throw new TaskUnfinishedException(launchTask);
        }
        return (TaskResult) results.get(launchTask);
    }
}
