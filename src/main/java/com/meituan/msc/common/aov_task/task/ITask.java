package com.meituan.msc.common.aov_task.task;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;

/**
 * A unit of MSC's launch-task graph: it has a name and yields its result through a future.
 */
public interface ITask<TaskResult> {

    String getName();

    CompletableFuture<TaskResult> execute(TaskContext taskContext);
}
