/*
 * Holds the static scheduling state shared with IdleTaskDispatcher: the idle anchor chain, the
 * batch anchor chain, the map of batch tasks not yet built into a chain, and the registered idle
 * handler. install registers the handler on the calling thread's message queue, but only when
 * there are batch tasks. On each idle pass, buildAnchorTask moves a chosen subset of a parent
 * anchor's graph between fresh start and end markers so that the subset can be started on its own.
 * isIdleChainEmpty tells the dispatcher whether the idle anchor still has anything hanging off its
 * start marker.
 */
package com.meituan.android.aurora;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AuroraScheduler {

    public static AnchorTask idleTask;
    public static AnchorTask batchTask;
    public static Map<String, AuroraTask> pendingTasks;
    public static IdleTaskDispatcher idleHandler; // 主线程 Idle 时机

    /**
     * 安装调度器
     *
     * @param idleTasks idleTask 状态需要执行的任务
     * @param batchs    待批量执行的任务，key-taskName
     */
    public static void install(final List<AuroraTask> idleTasks, final Map<String, AuroraTask> batchs) {
        AuroraDispatcher.TraceSink trace = AuroraDispatcher.traceSink;
        // 有批量任务才需要 Idle 时机
        if (batchs == null || batchs.size() == 0) {
            return;
        }
        // The caller's map object itself is kept, so when queueIdle later clears pendingTasks, the
        // caller's map is emptied too.
        pendingTasks = batchs;
        idleHandler = new IdleTaskDispatcher(idleTasks);
        // The handler is called each time this thread's queue goes idle, and stays registered
        // until queueIdle returns false.
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    /**
     * 将tasks包装成一个AnchorTask
     *
     * @param tasks     AnchorTask包含的任务
     * @param anchorId  此anchor的id
     * @param parentTag 包含这些任务的锚点任务
     * @return AnchorTask 如果tasks为空或parentTag为空，则返回null
     */
    public static AnchorTask buildAnchorTask(
            final Set<AuroraTask> tasks,
            final String anchorId, final AnchorTask parentTag) {
        // Returns null when there is nothing to move or no parent graph to move it from; both
        // callers in IdleTaskDispatcher treat null as an error.
        if (tasks.isEmpty() || parentTag == null) {
            return null;
        }

        final AnchorTask task = new AnchorTask(anchorId);
        long ts = System.currentTimeMillis();
        // The millisecond suffix gives the markers different ids when the same anchorId is reused
        // on a later idle pass.
        AuroraTask subTaskStart = new AnchorTask.MarkerTask(anchorId + "_start(" + ts + ")");
        AuroraTask subTaskEnd = new AnchorTask.MarkerTask(anchorId + "_end(" + ts + ")");
        if (anchorId.startsWith("Project_")) {
            final String delayTaskName = anchorId + "_anchorsFinish";
            new AnchorTask.Builder.FinishTask(delayTaskName);
        }
        // start --> end
        subTaskStart.addSuccessor(subTaskEnd);
        subTaskStart.setPriority(0);
        subTaskEnd.setPriority(0);
        AuroraDispatcher.TraceSink trace = AuroraDispatcher.traceSink;
        task.startMarker = subTaskStart;
        task.endMarker = subTaskEnd;
        // Undoes the start→end edge added above, so the end marker waits only for the tasks
        // rewired to it below.
        task.getEndMarker().removeDependency(task.getStartMarker());


        AuroraTask start = parentTag.getStartMarker();
        AuroraTask end = parentTag.getEndMarker();

        // 更新start依赖，将要执行的任务的依赖上提
        // 遍历tasks中的任务，直接依赖start的改为依赖新锚点的start，其余前驱继续向上追踪
        List<AuroraTask> pending = new ArrayList<>(tasks);
        int pendingSize = pending.size();
        // 标记直接依赖 start 的任务
        Set<AuroraTask> end_pending = new HashSet<>();
        // Walks upward through predecessors as a worklist, and pendingSize grows as items are
        // appended. For example, with tasks {C}, where C depends on B and B depends on the parent
        // start: C goes to the else branch and appends B, then B is detached from the parent start
        // and hung off the new start marker.
        for (int i = 0; i < pendingSize; i++) {
            AuroraTask pendingSubTask = pending.get(i);
            Set<AuroraTask> pp = pendingSubTask.getPredecessors();
            if (pp.contains(start)) {
                pendingSubTask.removeDependency(start);
                task.getStartMarker().addSuccessor(pendingSubTask);
                // Tasks rewired to the new start are the seeds of the downward walk that finds
                // where the moved chain reaches the parent end.
                end_pending.add(pendingSubTask);
            } else {
                for (AuroraTask item : pp) {
                    if (!pending.contains(item)) {
                        pending.add(item);
                        pendingSize++;
                    }
                }
            }
        }
        // 沿后继链追踪，将直接连到 end 的任务改为连到新锚点的 end
        int end_pending_size = end_pending.size();
        List<AuroraTask> t2end_pending = new ArrayList<>(end_pending);
        // Walks down from the seeds through successors. Continuing the example: B's successor C
        // lists the parent end, so C loses that edge and feeds the new end marker instead. The
        // moved chain is then fully bracketed by the new markers.
        for (int i = 0; i < end_pending_size; i++) {
            AuroraTask item = t2end_pending.get(i);
            List<AuroraTask> pp = item.getSuccessors();
            if (pp.contains(end)) {
                // Removes item from end's predecessors and end from item's successors, so the
                // parent end no longer waits on the moved chain.
                end.removeDependency(item);
                item.addSuccessor(task.getEndMarker());
            } else {
                for (AuroraTask it : pp) {
                    if (!t2end_pending.contains(it)) {
                        t2end_pending.add(it);
                        end_pending_size++;
                    }
                }
            }
        }
        AuroraDispatcher.TraceSink doneTrace = AuroraDispatcher.traceSink;
        return task;
    }

    public static boolean isIdleChainEmpty() {
        // True when no idle anchor exists or its start marker has no successors left, meaning
        // every task has already been peeled off into its own anchor.
        return idleTask == null
                || idleTask.getStartMarker().getSuccessors() == null
                || idleTask.getStartMarker().getSuccessors().isEmpty();
    }
}
