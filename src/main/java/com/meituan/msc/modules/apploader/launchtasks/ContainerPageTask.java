/*
 * Base for launch tasks that act on a page container. It holds the container weakly and tags its
 * start and end reports with a settable priority. On execute it resolves to null unless the
 * container is still reachable and its activity is neither finishing nor destroyed; otherwise it
 * delegates to runWithContainer, which subclasses supply. cancel clears the volatile active flag
 * that isEnabled reads, so a cancel made on one thread is visible to a check on another.
 */
package com.meituan.msc.modules.apploader.launchtasks;

import androidx.annotation.NonNull;

import com.meituan.msc.common.aov_task.context.TaskContext;
import com.meituan.msc.common.aov_task.task.BaseTask;
import com.meituan.msc.common.support.java.util.concurrent.CompletableFuture;
import com.meituan.msc.modules.container.IContainer;
import com.meituan.msc.modules.page.render.IRenderer;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.ref.WeakReference;

public class ContainerPageTask extends BaseTask<IRenderer> {

    public volatile boolean active = true;

    /**
     * Held weakly so a pending task does not keep a closed container alive; execute treats a
     * cleared reference as nothing to do.
     */
    public final WeakReference<IContainer> containerRef;

    /**
     * Passed to both the start and end reports; it stays 0 until setPriority is called, so set it
     * before the task starts if both reports should carry the same value.
     */
    public int priority;

    public ContainerPageTask(String taskName, IContainer container) {
        super(taskName);
        containerRef = new WeakReference<>(container);
    }


    @Override
    public final void onStart() {
        super.onStart();
        reportStart(priority);
    }

    @Override
    public final void onEnd(TaskContext result) {
        super.onEnd(result);
        reportEnd(result, priority);
    }


    @Override
    public final CompletableFuture<IRenderer> execute(TaskContext taskContext) {
        // Tells the executor running this task that it has begun, before any container checks.
        if (taskContext.getExecutor() != null) {
            taskContext.getExecutor().onTaskExecute(this);
            MSCLogger.d();
        }

        if (containerRef == null) {
            return CompletableFuture.completedFuture(null);
        }
        IContainer container = containerRef.get();
        if (container == null) {
            return CompletableFuture.completedFuture(null);
        }
        // A finishing or destroyed activity gives a normally completed future holding null instead
        // of a failed one.
        if (container.getActivity().isFinishing() || container.getActivity().isDestroyed()) {
            return CompletableFuture.completedFuture(null);
        }
        return runWithContainer(container);
    }

    // 默认实现直接抛出 NullPointerException
    public CompletableFuture runWithContainer(@NonNull IContainer container) {
        throw null;
    }

    public final void cancel() {
        active = false;
    }

    @Override
    public final boolean isEnabled() {
        return active;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }
}
