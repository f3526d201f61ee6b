/*
 * Renders a TaskDependGraph as Graphviz dot text, percent-encoded into the fragment of an online
 * Graphviz viewer link. Each dependency becomes an edge from the dependency to the task that needs
 * it. Each task with no dependencies gets an edge from a synthetic Start node. getNodeName gives
 * each task a unique dot identifier and caches it, so one task has the same name in every edge,
 * including across repeated calls on the same visualizer.
 */
package com.meituan.msc.common.aov_task;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.task.LaunchTaskBase;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class TaskGraphVisualizer {

    public final TaskDependGraph graph;

    public TaskGraphVisualizer(TaskDependGraph graph) {
        this.graph = graph;
    }

    /**
     * Name cache per task, kept across calls so every edge that mentions a task uses one
     * identifier.
     */
    public final HashMap<LaunchTaskBase<?>, String> nodeNames = new HashMap<>();

    /**
     * Every identifier already handed out, used to find two tasks whose names collide.
     */
    public final HashSet<String> usedNodeNames = new HashSet<>();

    public String toGraphvizUrl() {
        StringBuilder stringBuilder = new StringBuilder("https://dreampuf.github.io/GraphvizOnline/?engine=dot#");
        StringBuilder inUseStringBuilder = new StringBuilder();
        inUseStringBuilder.append("digraph MSC {\n");

        HashSet<LaunchTaskBase<?>> inUseNodes = new HashSet<>();

        for (Map.Entry<LaunchTaskBase<?>, List<LaunchTaskBase<?>>> entry : Collections.unmodifiableMap(graph.dependencies).entrySet()) {
            LaunchTaskBase<?> node = entry.getKey();
            List<LaunchTaskBase<?>> dependencies = entry.getValue();

            // Edges run from dependency to dependent, so the drawing follows execution order. For
            // example, B depending on A writes A -> B;.
            for (LaunchTaskBase<?> dependency : dependencies) {
                inUseStringBuilder.append(getNodeName(dependency));
                inUseStringBuilder.append(" -> ");
                inUseStringBuilder.append(getNodeName(node));
                inUseStringBuilder.append(";\n");
                inUseNodes.add(dependency);
            }

            // Root tasks hang from Start, so they show up as connected even when nothing depends
            // on them.
            if (dependencies.isEmpty()) {
                inUseStringBuilder.append("Start");
                inUseStringBuilder.append(" -> ");
                inUseStringBuilder.append(getNodeName(node));
                inUseStringBuilder.append(";\n");
            }

            inUseNodes.add(node);
        }

        // 未出现在任何边中的节点单独列出
        for (LaunchTaskBase<?> node : Collections.unmodifiableMap(graph.dependencies).keySet()) {
            if (!inUseNodes.contains(node)) {
                inUseStringBuilder.append(getNodeName(node));
                inUseStringBuilder.append(";\n");
            }
        }
        inUseStringBuilder.append("}");


        // Uri.encode percent-encodes the newlines, quotes, semicolons and arrows, so the dot
        // source survives as one URL fragment.
        stringBuilder.append(Uri.encode(inUseStringBuilder.toString()));

        return stringBuilder.toString();

    }

    public String getNodeName(@NonNull LaunchTaskBase<?> node) {
        String result = nodeNames.get(node);
        if (result == null) {
            result = node.getName();
            // A name with spaces is quoted so that dot reads it as one identifier.
            if (result.indexOf(' ') >= 0) {
                result = "\"" + result + '"';
            }
            // A clash with an earlier name or with the reserved Start node is settled by appending
            // the hashCode. For example, a task named Start becomes Start_ followed by its hash,
            // so it never merges with the root node.
            if (usedNodeNames.contains(result) || TextUtils.equals(result, "Start")) {
                result += "_" + node.hashCode();
            }
            usedNodeNames.add(result);
            nodeNames.put(node, result);
        }
        return result;
    }


}
