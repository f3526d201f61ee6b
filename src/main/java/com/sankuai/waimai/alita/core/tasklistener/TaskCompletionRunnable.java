/*
 * Evaluates a task group's state under the group's lock and fires the matching group events. The
 * checks run in a fixed order (start, pending, item failure, failure, success), each one
 * independently. Success marks the group finished, so any later run returns at once and onSuccess
 * fires at most once per group through this runnable.
 */
package com.sankuai.waimai.alita.core.tasklistener;

public final class TaskCompletionRunnable implements Runnable {

    public final TaskGroupListener group;

    public TaskCompletionRunnable(TaskGroupListener group) {
        this.group = group;
    }

    @Override
    public final void run() {
        synchronized (group) {
            if (group.finished) {
                return;
            }
            TaskGroupListener.TaskState taskGroupState = group.computeState();
            if (taskGroupState.start) {
                group.onStart(group.results);
            }
            if (taskGroupState.pending) {
                group.onPending(group.results);
            }
            if (taskGroupState.itemFailed) {
                group.onItemFailed(group.results);
            }
            if (taskGroupState.failed) {
                group.onFailed(group.results);
            }
            if (taskGroupState.success) {
                group.onSuccess(group.results);
                group.finished = true;
            }
        }
    }
}
