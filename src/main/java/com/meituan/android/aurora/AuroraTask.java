/*
 * Base node of the task graph. Each task keeps a successor list and a predecessor set, and it is
 * started once its last predecessor finishes. start moves state from 0 to 1 exactly once and hands
 * the task to AuroraDispatcher.enqueue. run executes doWork, times it, reports failures, and then
 * always calls finish, notifySuccessors and clearDependencies. Edges that touch an AnchorTask are
 * redirected to its markers: a task made a successor of something is attached at the anchor's
 * start marker, and a task that depends on an anchor waits on its end marker.
 */
package com.meituan.android.aurora;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AuroraTask implements Runnable, Comparable, Schedulable {
    public final String taskId;
    public int order;
    public int priority; // 默认非 Idle 任务的 priority 等于 0
    public int runState;
    public long startTime;
    public long startRealtime;
    public long runDuration;
    public long cpuDuration;
    public int state; // 0 初始，1 已入队，2 执行中，3 完成
    public String threadName;


    public final ArrayList<AuroraTask> successors = new ArrayList<>(); // 依赖当前任务的任务
    /**
     * Synchronized because each finishing predecessor removes itself from this set inside its own
     * notifySuccessors call.
     */
    public final Set<AuroraTask> predecessors = Collections.synchronizedSet(new HashSet<>()); // 当前任务依赖的任务

    public AuroraTask(String taskId) {
        this(taskId, 0);
    }

    /**
     * Idle-eligible tasks are raised to a priority of at least 1. For example, a BaseAuroraTask
     * built with the default of 0 ends up with priority 1. A null or empty id throws, but only
     * after the fields above have been assigned.
     */
    public AuroraTask(String taskId, int priority) {
        state = 0;
        threadName = "";
        this.taskId = taskId;
        if (isIdleEligible() && priority < 1) {
            priority = 1;
        }
        this.priority = priority;
        if (TextUtils.isEmpty(taskId)) {
            throw new IllegalArgumentException("task's mId can't be empty");
        }
    }

    /**
     * 通用执行框架
     */
    @Override
    public final void run() {
        AuroraManager manager = AuroraManager.instance;
        // Reads thread CPU time, so cpuDuration measures CPU time while runDuration measures wall
        // time via elapsedRealtime.
        long cpuStart = SystemClock.currentThreadTimeMillis();
        threadName = Thread.currentThread().getName();
        runState = 1;
        AuroraDispatcher.TraceSink trace = AuroraDispatcher.traceSink;
        try {
            state = 2;
            startRealtime = AuroraDispatcher.normalizeTime(SystemClock.elapsedRealtime());
            long uptimeStart = SystemClock.elapsedRealtime();
            doWork(AuroraManager.instance.config);
            // run duration
            AuroraLogger.d(taskId, "AuroraTask-execute");
            // Set only when doWork returns normally; if it throws, runDuration keeps its previous
            // value.
            runDuration = SystemClock.elapsedRealtime() - uptimeStart;
        } catch (Throwable throwable) {
            AuroraLogger.d(taskId, "AuroraTask-execute-error");
            AuroraDispatcher.TraceSink errorTrace = AuroraDispatcher.traceSink;
            // The throwable is reported and swallowed, so the finally block still releases the
            // successors and the graph keeps moving.
            AuroraReporter.reportException(taskId, throwable);
        } finally {
            AuroraManager finishManager = AuroraManager.instance;
            cpuDuration = SystemClock.currentThreadTimeMillis() - cpuStart;
            // Both branches finish, notify and clear in the same way; the only difference is
            // reportTask. The base isSuccessful returns false, so every task is reported unless a
            // subclass overrides it.
            if (isSuccessful()) {
                finish();
                notifySuccessors();
                clearDependencies();
            } else {
                AuroraReporter.reportTask(this);
                finish();
                notifySuccessors();
                clearDependencies();
            }
        }
    }

    // 返回 true 时不上报任务
    public boolean isSuccessful() {
        return false;
    }

    /**
     * 通知所有后继任务
     */
    public final void notifySuccessors() {
        // Sorting with the dispatcher's comparator decides the order in which successors that
        // become ready are started.
        if (successors.isEmpty()) {
            return;
        }
        if (successors.size() > 1) {
            Collections.sort(successors, AuroraDispatcher.getSuccessorComparator());
        }

        for (AuroraTask successor : successors) {
            // An empty set means that successor is already released, so it is skipped and cannot
            // be started again from here.
            if (successor.predecessors.isEmpty()) {
                continue;
            }
            successor.predecessors.remove(this);
            // Only the last predecessor to finish starts the successor. For example, if C waits on
            // {A, B}, A finishing leaves {B}, and B finishing empties the set and calls C.start().
            if (successor.predecessors.isEmpty()) {
                successor.start();
            }
        }
    }

    /**
     * Must run after notifySuccessors; clearing successors earlier would leave them waiting
     * forever.
     */
    public void clearDependencies() {
        predecessors.clear();
        successors.clear();
    }

    @Override
    public String toString() {
        return "taskName=" + taskId;
    }

    @Override
    public final int compareTo(@NonNull Object o) {
        // Throws ClassCastException if o is not an AuroraTask.
        return AuroraUtils.compareByPriority(this, (AuroraTask) o);
    }

    public final List<AuroraTask> getSuccessors() {
        return successors;
    }

    /**
     * Links both directions. The successor list is filled here, and addPredecessor on the target
     * fills its predecessor set; its contains check stops the successor being listed twice.
     */
    public void addSuccessor(@NonNull AuroraTask task) {
        if (task == null || task == this) {
            return;
        }
        if (task instanceof AnchorTask) {
            ((List<AuroraTask>) successors).add(((AnchorTask) task).getStartMarker());
            task = ((AnchorTask) task).getStartMarker();
        } else {
            successors.add(task);
        }
        task.addPredecessor(this);
    }

    /**
     * task is treated as a predecessor of this. An anchor is resolved to its end marker, mirroring
     * addPredecessor, so removal hits the same node that was linked.
     */
    public void removeDependency(@NonNull AuroraTask task) {
        if (task == null || task == this) {
            return;
        }
        if (task instanceof AnchorTask) {
            task = ((AnchorTask) task).getEndMarker();
        }
        predecessors.remove(task);
        task.successors.remove(this);
    }

    public final Set<AuroraTask> getPredecessors() {
        return predecessors;
    }

    /**
     * Depending on an anchor means waiting on its end marker, so this task runs only after
     * everything inside the anchor is done.
     */
    public void addPredecessor(@NonNull AuroraTask task) {
        if (task == null || task == this) {
            return;
        }
        if (task instanceof AnchorTask) {
            predecessors.add(((AnchorTask) task).getEndMarker());
            task = ((AnchorTask) task).getEndMarker();
        } else {
            predecessors.add(task);
        }
        if (!task.successors.contains(this)) {
            task.successors.add(this);
        }
    }

    /**
     * Synchronized together with the state check, this lets only the first call enqueue the task,
     * even when several finishing predecessors or external callers reach it.
     */
    public synchronized void start() {
        if (state != 0) {
            return;
        }
        state = 1;
        AuroraDispatcher.TraceSink trace = AuroraDispatcher.traceSink;
        // This timestamp is the tie-breaker that AuroraUtils.compareByPriority uses between tasks
        // of equal priority.
        startTime = System.currentTimeMillis();
        AuroraDispatcher.enqueue(this);
        AuroraLogger.d(taskId, "AuroraTask-start");
    }

    public final long getStartTime() {
        return startTime;
    }

    public final String getTaskId() {
        return taskId;
    }

    public final int getOrder() {
        return order;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setPriority(final int priority) {
        this.priority = priority;
    }

    public final int getRunState() {
        return runState;
    }

    public final long getRunDuration() {
        return runDuration;
    }

    public final long getStartRealtime() {
        return startRealtime;
    }

    public final long getCpuDuration() {
        return cpuDuration;
    }

    public final String getThreadName() {
        return threadName;
    }

    public final void finish() {
        state = 3;
        // Only idle-eligible tasks are handed back to AuroraDispatcher.release; all other tasks
        // just record state 3.
        if (isIdleEligible()) { // idle 任务执行完之后标记完成
            AuroraDispatcher.release(this);
        }
        AuroraDispatcher.TraceSink trace = AuroraDispatcher.traceSink;
    }
}
