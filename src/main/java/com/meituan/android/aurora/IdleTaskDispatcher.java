/*
 * Serves as the main-queue idle callback that AuroraScheduler.install registers. In project mode
 * with an empty idle chain, it drains its task list into a "Project_6" anchor whose edges come
 * from dependency names resolved only among those same tasks, and stores it as
 * AuroraScheduler.idleTask. Each idle pass then moves the first task hanging off the idle anchor
 * into its own anchor and starts it. Once the idle anchor is empty, the same is done for a batch
 * anchor built from pendingTasks. Work is therefore fed one piece per idle pass; returning false
 * unregisters the handler and returning true keeps it.
 */
package com.meituan.android.aurora;

import android.os.MessageQueue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 主线程 Idle 时机处理
 */
public final class IdleTaskDispatcher implements MessageQueue.IdleHandler {
    public final List<AuroraTask> tasks;

    public IdleTaskDispatcher(final List<AuroraTask> tasks) {
        this.tasks = tasks;
    }

    @Override
    public boolean queueIdle() {
        Map<String, AuroraTask> idleTasks;
        Map<String, AuroraTask> batchTasks;
        // 1、Project 模式下，将当前传入的 Idle Task 合并成一个锚点任务
        List<AuroraTask> tasks = this.tasks;
        if (AuroraConfig.isProjectMode()
                && AuroraScheduler.isIdleChainEmpty()) {
            AnchorTask idleAnchorTask = null;
            if (tasks != null && tasks.size() > 0) {
                // Keyed by id in insertion order, so a repeated id keeps its first position but
                // runs only the last instance.
                idleTasks = new LinkedHashMap<>(); // 同一个任务只执行一次
                // 放入待执行
                for (Iterator<AuroraTask> it = tasks.iterator(); it.hasNext(); ) {
                    final AuroraTask task = it.next();
                    if (task != null) {
                        idleTasks.put(task.getTaskId(), task);
                    }
                    // Removes every entry, nulls included, so later passes see an empty list and
                    // set idleTask to null; the list passed to the constructor must therefore be
                    // mutable.
                    it.remove();
                }
                if (!idleTasks.isEmpty()) {
                    final List<String> idleTaskIds = new ArrayList<>();
                    AnchorTask.Builder builder;
                    builder = new AnchorTask.Builder("Project_6");
                    // 处理每个任务的依赖关系
                    for (Map.Entry<String, AuroraTask> entry : idleTasks.entrySet()) {
                        AuroraTask task = entry.getValue();
                        if (task == null) {
                            // 跳过空对象
                            continue;
                        }
                        // 每个任务都应该加入
                        builder.addTask(task);
                        // 可 Idle 执行的任务记录下来用于上报
                        if (task.isIdleEligible()) {
                            idleTaskIds.add(task.getTaskId());
                        }
                        if (task.getDependencyNames() == null || task.getDependencyNames().isEmpty()) {
                            continue;
                        }
                        // 开始处理任务的依赖
                        for (String depName : task.getDependencyNames()) {
                            // Names that are not among this pass's idle tasks add no edge.
                            AuroraTask depTask = idleTasks.get(depName);
                            if (depTask != null) {
                                builder.addDependency(depTask);
                            } else {
                                AuroraDispatcher.TraceSink trace = AuroraDispatcher.traceSink;
                            }
                        }
                    }
                    // reporter
                    AuroraDispatcher.reportTasks(6, idleTaskIds);
                    idleAnchorTask = builder.build();
                }
            }
            // Assigned even when null, which makes isIdleChainEmpty true and sends this pass on to
            // the batch branch.
            AuroraScheduler.idleTask = idleAnchorTask;
        }
        // 2、Idle 链未执行完时继续执行 Idle 任务，否则执行批量任务
        if (AuroraScheduler.isIdleChainEmpty()) {
            // The batch anchor is rebuilt only when none exists or its start marker has no
            // successors left.
            boolean hasNoBatchTasks = AuroraScheduler.batchTask == null
                    || AuroraScheduler.batchTask.getStartMarker().getSuccessors() == null
                    || AuroraScheduler.batchTask.getStartMarker().getSuccessors().isEmpty();
            if (hasNoBatchTasks) {
                AnchorTask batchTask = null;
                batchTasks = AuroraScheduler.pendingTasks;
                if (batchTasks != null && batchTasks.size() > 0) {
                    AnchorTask.Builder builder = new AnchorTask.Builder("T4BatchAll");
                    // 处理每个任务的依赖关系
                    for (String name : AuroraScheduler.pendingTasks.keySet()) {
                        AuroraTask task = AuroraScheduler.pendingTasks.get(name);
                        if (task == null) {
                            continue;
                        }
                        builder.addTask(task);
                        if (task.getDependencyNames() == null || task.getDependencyNames().size() <= 0) {
                            continue;
                        }
                        for (String depName : task.getDependencyNames()) {
                            if (depName.equals(name)) {
                                // A task naming itself as a dependency aborts the whole idle pass
                                // with an exception.
                                throw new RuntimeException(depName + " has itself as a depend task.");
                            }
                            // 依赖任务只在待批量执行的任务中查找
                            if (AuroraScheduler.pendingTasks.get(depName) != null) {
                                builder.addDependency(AuroraScheduler.pendingTasks.get(depName));
                            } else {
                                AuroraDispatcher.TraceSink trace = AuroraDispatcher.traceSink;
                            }
                        }
                    }
                    // 处理完所有任务之后，清空集合
                    AuroraScheduler.pendingTasks.clear();
                    batchTask = builder.build();
                }
                AuroraScheduler.batchTask = batchTask;
            }

            if (AuroraScheduler.batchTask == null) {
                AuroraScheduler.idleHandler = null;
                // Returning false removes this handler from the message queue.
                return false;
            }
            // 执行批量
            List<AuroraTask> start = AuroraScheduler.batchTask.getStartMarker().getSuccessors();
            Set<AuroraTask> delayTask = new HashSet<>(1);
            // buildAnchorTask detaches this task from the batch start marker, and start is that
            // same successor list, so it shrinks by one each pass. For example, [A, B] becomes [B]
            // after one pass, returning true, and then empty after the next, returning false.
            delayTask.add(start.get(0));
            AnchorTask anchorTask = AuroraScheduler.buildAnchorTask(delayTask, "T4Batch2Idle", AuroraScheduler.batchTask);
            // Throws if install was called on a queue other than the main thread's.
            AuroraUtils.assertMainThread();
            if (anchorTask == null) {
                throw new RuntimeException("can no run a task that was null !");
            }
            anchorTask.start();
            // Checked after starting, so the last batch task still runs before the handler
            // unregisters itself.
            if (start.isEmpty()) {
                AuroraScheduler.idleHandler = null;
                AuroraDispatcher.TraceSink trace = AuroraDispatcher.traceSink;
                return false;
            }
        } else {
            // isIdleChainEmpty being false guarantees at least one successor here, so get(0) has
            // an element. This branch always returns true, which keeps the handler alive until the
            // idle chain is drained.
            List<AuroraTask> start = AuroraScheduler.idleTask.getStartMarker().getSuccessors();
            Set<AuroraTask> delayTask = new HashSet<>(2); // 1个
            delayTask.add(start.get(0));
            AnchorTask anchorTask = AuroraScheduler.buildAnchorTask(delayTask, "T2DelayIdle", AuroraScheduler.idleTask);
            AuroraUtils.assertMainThread();
            if (anchorTask == null) {
                throw new RuntimeException("can no run a task that was null !");
            }
            anchorTask.start();
            AuroraDispatcher.TraceSink trace = AuroraDispatcher.traceSink;
        }
        return true;
    }
}
