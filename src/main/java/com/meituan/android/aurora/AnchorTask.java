package com.meituan.android.aurora;

import android.app.Application;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A group of tasks between a start marker and an end marker. Starting the anchor starts its start
 * marker; a task that depends on the anchor waits for its end marker.
 */
public class AnchorTask extends AuroraTask {
    public AuroraTask startMarker;
    public AuroraTask endMarker;

    public AnchorTask(String anchorId) {
        super(anchorId);
    }

    public final AuroraTask getStartMarker() {
        return startMarker;
    }

    public final AuroraTask getEndMarker() {
        return endMarker;
    }

    @Override
    public synchronized void start() {
        startMarker.start();
    }

    /**
     * The anchor itself is never queued; its markers are.
     */
    @Override
    public void init(Application application) {
        AuroraLogger.d(taskId, "anchor");
    }

    @Override
    public boolean isAsyncTask() {
        return false;
    }

    /**
     * Start or end point of an anchor; it only logs when it runs, on the main thread.
     */
    public static class MarkerTask extends AuroraTask {
        public MarkerTask(String taskId) {
            super(taskId);
        }

        @Override
        public void init(Application application) {
            AuroraLogger.d(taskId, "marker");
        }

        @Override
        public boolean isAsyncTask() {
            return false;
        }

        @Override
        public boolean isSuccessful() {
            return true;
        }
    }

    /**
     * Collects tasks and the dependencies among them, then links them between two markers:
     * tasks with no dependency inside the anchor follow the start marker, tasks that nothing
     * inside the anchor waits for lead to the end marker.
     */
    public static class Builder {
        public final String anchorId;
        public final Map<AuroraTask, Set<AuroraTask>> dependencies = new LinkedHashMap<>();
        public AuroraTask current;

        public Builder(String anchorId) {
            this.anchorId = anchorId;
        }

        public Builder addTask(AuroraTask task) {
            if (!dependencies.containsKey(task)) {
                dependencies.put(task, new LinkedHashSet<>());
            }
            current = task;
            return this;
        }

        /**
         * The task added last waits for the given one.
         */
        public Builder addDependency(AuroraTask dependency) {
            if (current != null && dependency != null && dependency != current) {
                dependencies.get(current).add(dependency);
            }
            return this;
        }

        public AnchorTask build() {
            AnchorTask anchor = new AnchorTask(anchorId);
            anchor.startMarker = new MarkerTask(anchorId + "_start");
            anchor.endMarker = new MarkerTask(anchorId + "_end");
            anchor.startMarker.setPriority(Integer.MAX_VALUE);
            Set<AuroraTask> awaited = new LinkedHashSet<>();
            for (Map.Entry<AuroraTask, Set<AuroraTask>> entry : dependencies.entrySet()) {
                List<AuroraTask> inside = new ArrayList<>();
                for (AuroraTask dependency : entry.getValue()) {
                    if (dependencies.containsKey(dependency)) {
                        inside.add(dependency);
                    }
                }
                if (inside.isEmpty()) {
                    anchor.startMarker.addSuccessor(entry.getKey());
                }
                for (AuroraTask dependency : inside) {
                    dependency.addSuccessor(entry.getKey());
                    awaited.add(dependency);
                }
            }
            for (AuroraTask task : dependencies.keySet()) {
                if (!awaited.contains(task)) {
                    task.addSuccessor(anchor.endMarker);
                }
            }
            if (dependencies.isEmpty()) {
                anchor.startMarker.addSuccessor(anchor.endMarker);
            }
            return anchor;
        }

        /**
         * Marks that a project's anchors have all finished; it only logs when it runs.
         */
        public static class FinishTask extends AuroraTask {
            public FinishTask(String taskId) {
                super(taskId);
            }

            @Override
            public void init(Application application) {
                AuroraLogger.d(taskId, "anchors finish");
            }

            @Override
            public boolean isAsyncTask() {
                return false;
            }
        }
    }
}
