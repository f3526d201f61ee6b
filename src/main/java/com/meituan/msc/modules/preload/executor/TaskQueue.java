/*
 * Runs PreloadTasks one after another. waitingTasks is ordered by PreloadTask.compareTo, and
 * runningTasks holds the task currently executing. Names are unique across both collections.
 * Control flows enqueue → runNextTask → runTask, and runTask's finally calls runNextTask again,
 * draining the queue. In this base class runTask executes on the calling thread, so enqueue can
 * run several tasks before it returns.
 */
package com.meituan.msc.modules.preload.executor;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import com.meituan.android.common.fingerprint.WifiConnectionSupplier;

import java.util.Objects;
import java.util.PriorityQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class TaskQueue {
    /**
     * Every access below locks on this queue object itself.
     */
    @GuardedBy("mWaitingTasks")
    final public PriorityQueue<PreloadTask> waitingTasks = new PriorityQueue<>();

    // 正在执行的任务
    final public CopyOnWriteArrayList runningTasks = new CopyOnWriteArrayList();

    /**
     * Rejects a name already waiting or running, marking the new task FAILED and returning false
     * rather than queuing it.
     */
    public final synchronized boolean enqueue(@NonNull PreloadTask task) {
        //check if a task with the same name is waiting or being executed.
        if (findTask(task.taskName) != null) {
            task.state = TaskState.FAILED;
            return false;
        }

        // Stamped before offer because compareTo uses this time to order tasks of equal priority.
        task.enqueueTime = System.currentTimeMillis();
        task.state = TaskState.IN_QUEUE;
        synchronized (waitingTasks) {
            waitingTasks.offer(task);
        }
        runNextTask();
        return true;
    }

    /**
     * Removes the task from whichever collection holds it and marks it CANCELED. Taking a running
     * task out of runningTasks does not interrupt its execute call.
     */
    final public void cancel(String taskName) {
        final PreloadTask task = findTask(taskName);
        if (task == null) return;
        synchronized (waitingTasks) {
            waitingTasks.remove(task);
        }
        runningTasks.remove(task);
        if (task.state != TaskState.CANCELED) {
            task.state = TaskState.CANCELED;
        }
    }

    final public boolean contains(String taskName) {
        return findTask(taskName) != null;
    }

    /**
     * Marks the outcome, then in finally frees the running slot and starts the next waiting task,
     * even when handleException rethrows.
     */
    public void runTask(PreloadTask task) {
        WifiConnectionSupplier connectionSupplier = new WifiConnectionSupplier(this);
        Objects.requireNonNull(task);
        try {
            task.execute(connectionSupplier);
            task.state = TaskState.FINISHED;
        } catch (Throwable throwable) {
            // Set before handleException, because the default handleException rethrows.
            task.state = TaskState.FAILED;
            task.handleException(throwable);
        } finally {
            // Must come before runNextTask, which only starts a task when runningTasks is empty.
            runningTasks.remove(task);
            runNextTask();
        }
    }

    /**
     * Searches running tasks first, then waiting ones under the queue lock. A null name matches
     * nothing.
     */
    public final PreloadTask findTask(String taskName) {
        if (taskName == null) {
            return null;
        }
        for (Object t : runningTasks) {
            PreloadTask task = (PreloadTask) t;
            if (taskName.equals(task.taskName)) {
                return task;
            }
        }
        synchronized (waitingTasks) {
            for (PreloadTask task : waitingTasks) {
                if (taskName.equals(task.taskName)) {
                    return task;
                }
            }
            return null;
        }
    }

    // 下一个任务
    public final void runNextTask() {
        // Only one task is started at a time; a busy slot leaves the next task to the running
        // task's finally block.
        if (!runningTasks.isEmpty()) {
            return;
        }
        PreloadTask nextTask = null;
        synchronized (waitingTasks) {
            nextTask = waitingTasks.poll();
        }
        if (nextTask != null) {
            // A task polled while already marked EXECUTING indicates it was queued twice, so it
            // fails loudly instead of running again.
            if (nextTask.state == TaskState.EXECUTING) {
                throw new IllegalStateException(String.format("The task %s is already executed.", nextTask));
            }

            // State and running entry are set before runTask so findTask reports the task as
            // running and nested runNextTask calls return early.
            nextTask.state = TaskState.EXECUTING;
            runningTasks.add(nextTask);
            runTask(nextTask);
        }
    }
}
