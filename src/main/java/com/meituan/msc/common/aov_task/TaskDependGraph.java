/*
 * Stores launch-task dependencies as a map from each task to the list of tasks it depends on.
 * addTask requires every dependency to be added first, so tasks added through it go in
 * dependency-first order. extractSubgraph walks outward from one task to build a new graph holding
 * that task and everything it needs transitively, and the new graph reuses this graph's dependency
 * lists.
 */
package com.meituan.msc.common.aov_task;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.task.LaunchTaskBase;
import com.meituan.msc.common.utils.MPConcurrentHashMap;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;

public final class TaskDependGraph {

    public final Map<LaunchTaskBase<?>, List<LaunchTaskBase<?>>> dependencies = new MPConcurrentHashMap<>();

    /**
     * Rejects a task that is already present, so a node's dependency list can never be swapped.
     * depends is stored as given and is not checked against the graph.
     */
    public void addNode(@NonNull LaunchTaskBase<?> task, List<LaunchTaskBase<?>> depends) {
        if (dependencies.containsKey(task)) {
            // 不允许重复加入同样的task，也不允许修改depends
            throw new IllegalStateException("Multiple additions are prohibited");
        }
        dependencies.put(task, depends);
    }

    /**
     * Logs and throws on the first missing dependency. The varargs are copied into a new
     * ArrayList, so later writes to the caller's array don't reach the graph.
     */
    public void addTask(@NonNull LaunchTaskBase<?> task, LaunchTaskBase<?>... depends) {
        for (LaunchTaskBase<?> depend : depends) {
            if (!dependencies.containsKey(depend)) {
                IllegalStateException ex = new IllegalStateException(String.format("Please add %s first, then add %s", depend, task));
                MSCLogger.error("TaskExecuteDependGraph", ex, "addTask");
                throw ex;
            }
        }
        addNode(task, new ArrayList<>(Arrays.asList(depends)));
    }

    /**
     * Tasks that are not in the graph get an empty list instead of null.
     */
    @NonNull
    public Collection<LaunchTaskBase<?>> getDependencies(@NonNull LaunchTaskBase<?> task) {
        Collection<LaunchTaskBase<?>> set = dependencies.get(task);
        return set == null ? Collections.emptyList() : set;
    }

    /** 依赖项连通子图
     *  参数作为根节点，从根节点开始，按照深度或者广度来遍历子图中的元素，
     *  记录元素暂存列表，在依赖关系中不断加入
     * */
    public TaskDependGraph extractSubgraph(LaunchTaskBase<?> task) {
        if (task == null) {
            return this;
        }
        TaskDependGraph subgraph = new TaskDependGraph();
        Deque<LaunchTaskBase<?>> deque = new ArrayDeque<>();
        deque.add(task);
        while (!deque.isEmpty()) {
            LaunchTaskBase<?> t = deque.poll();
            // Skipping tasks already added stops shared dependencies from being visited twice and
            // avoids addNode's duplicate exception. For example, C -> {A, B} with B -> {A} adds A
            // once.
            if (t != null && !subgraph.dependencies.containsKey(t)) {
                List<LaunchTaskBase<?>> dependencies = this.dependencies.get(t);
                subgraph.addNode(t, dependencies);
                if (dependencies != null) {
                    deque.addAll(dependencies);
                }
            }
        }
        return subgraph;
    }

    /**
     * Returns the map's key view, not a copy, so it changes as tasks are added.
     */
    public Collection<LaunchTaskBase<?>> getAllTasks() {
        return dependencies.keySet();
    }


}
