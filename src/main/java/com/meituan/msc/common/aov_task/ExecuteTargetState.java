/*
 * Holds the state of one execution target on a TaskDependGraph: the requested tasks, a cached set
 * of every task that must run for them, the future for the run's LaunchTracker, and any unhandled
 * task exception. resetTasks installs new targets and drops the cache. getAllNeedToExecuteTasks
 * then rebuilds the cache lazily. An empty target array takes the whole graph, and a non-empty one
 * takes the union of each target's dependency subgraph.
 */
package com.meituan.msc.common.aov_task;

import com.meituan.msc.common.aov_task.exception.UnhandledTaskException;
import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 执行目标的状态定义
 * 包含子图，执行结果，执行异常
 */
public final class ExecuteTargetState {
    public final String logTag = "ExecuteTargetState@" + Integer.toHexString(hashCode());
    public final TaskDependGraph graph;

    /**
     * Target tasks to run. Null gives an empty final set, and an empty array means every task in
     * the graph.
     */
    public LaunchTaskBase<?>[] tasks = null;
    // 子图，包括所有target的子任务的集合
    public HashSet<LaunchTaskBase<?>> finalTasks;
    public CompletableFuture<LaunchTracker> future;
    public UnhandledTaskException exception;

    public ExecuteTargetState(TaskDependGraph graph) {
        this.graph = graph;
    }

    /**
     * With tasks null the result is an empty set, not null. For example, target {C}, where C
     * depends on B and B depends on A, gives {A, B, C}.
     */
    public synchronized void computeFinalTasks() {
        HashSet<LaunchTaskBase<?>> tasks = new HashSet<>();
        if (this.tasks != null) {
            if (this.tasks.length == 0) {  // 未指定任何task，发射全部
                tasks.addAll(graph.getAllTasks());
            } else { // 发射某个task时，将其相关依赖集合一起发射
                if (!MSCHornRollbackConfig.isLoganOpt3Enabled()) {
                    MSCLogger.info(logTag, "buildAllExecuteTaskList", this.tasks.length);
                }
                for (LaunchTaskBase<?> task : this.tasks) {
                    tasks.addAll(getSubgraphTasks(task));
                }
            }
        }
        this.finalTasks = tasks;
    }

    /**
     * Copies the keys of the dependency-closed subgraph rooted at task into a fresh set, so
     * callers can't change the graph through it. A null task yields every task in the graph.
     */
    public Set<LaunchTaskBase<?>> getSubgraphTasks(LaunchTaskBase<?> task) {
        Set<LaunchTaskBase<?>> tasks = new HashSet<>();
        tasks.addAll(graph.extractSubgraph(task).getAllTasks());
        return tasks;
    }

    /**
     * Builds and logs the cache on the first call. Later calls return the same set until
     * clearFinalTasks or resetTasks sets it back to null.
     */
    public synchronized Collection<LaunchTaskBase<?>> getAllNeedToExecuteTasks() {
        if (finalTasks == null) {
            computeFinalTasks();
            if (finalTasks != null) {
                StringBuilder sb = new StringBuilder("getAllNeedToExecuteTasks");
                for (LaunchTaskBase<?> t : finalTasks) {
                    sb.append(" ").append(t);
                }
                if (!MSCHornRollbackConfig.isLoganOpt3Enabled()) {
                    MSCLogger.info(logTag, sb.toString());
                }
            } else {
                MSCLogger.info(logTag, "getAllNeedToExecuteTasks finalTasks null");
            }
        }
        return finalTasks;
    }

    public synchronized void clearFinalTasks() {
        finalTasks = null;
    }

    public void resetTasks(LaunchTaskBase<?>[] tasks) {
        // A new future is made only when there is none or the last one has completed, so callers
        // waiting on a pending run keep the same future.
        if (this.future == null || this.future.isDone()) {
            this.future = new CompletableFuture<>();
        }
        this.tasks = tasks;
        // 重置任务，清空缓存
        synchronized (this) {
            finalTasks = null;
        }
    }

    public CompletableFuture<LaunchTracker> getFuture() {
        return future;
    }

    /**
     * Returns a shallow copy, so callers can't replace entries in the target array, though the
     * tasks themselves are shared.
     */
    public synchronized LaunchTaskBase<?>[] getTasks() {
        return this.tasks != null ? this.tasks.clone() : null;
    }

    public UnhandledTaskException getException() {
        return exception;
    }

    public void setException(UnhandledTaskException exception) {
        this.exception = exception;
    }
}
