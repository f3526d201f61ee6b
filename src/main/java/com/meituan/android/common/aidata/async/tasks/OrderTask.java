/*
 * A task whose links to other OrderTasks are kept in separate concurrent sets rather than the base
 * dependency sets. Those links add nothing to the latch and are driven by completion instead: when
 * an OrderTask completes, it copies its errors and result into each unfinished OrderTask dependent
 * and then runs it. Links to other task kinds go through the base class. The only constructor sets
 * AFTER_ALL, so when errors are present each dependent is completed with null instead of running
 * its own work.
 */
package com.meituan.android.common.aidata.async.tasks;

import com.meituan.android.common.aidata.async.AsyncHashSet;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class OrderTask<K, V> extends DependencyTask<K, V> {
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderType {

    }

    public static final int SUCCESS_ASAP = 1;

    public static final int AFTER_ALL = 3;

    public final AsyncHashSet<OrderTask<K, V>> dependents2 = new AsyncHashSet<>();
    public final AsyncHashSet<OrderTask<K, V>> dependencies2 = new AsyncHashSet<>();
    public final int orderType;

    public OrderTask(K taskUniqueId) {
        super(taskUniqueId);
        this.orderType = AFTER_ALL;
    }

    @Override
    public final void onComplete(V result, Exception exception) {
        super.onComplete(result, exception);
        if (dependents2.isEmpty()) {
            return;
        }
        // Errors copied in from upstream tasks count too, so a failure anywhere earlier in the
        // chain sets this to 0.
        final int no_errors = getErrors().size() <= 0 ? 1 : 0;
        for (OrderTask<K, V> dependent : dependents2) {
            if (dependent == null) {
                continue;
            }
            if (!dependent.isFinished()) {
                dependent.errors.addAll(this.errors);
                dependent.putResult(getTaskId(), this.result);
            }

            // 上游有错误时：SUCCESS_ASAP 仍执行下游，AFTER_ALL 直接走回调，其余类型跳过
            if (no_errors == 0 && orderType != SUCCESS_ASAP) {
                if (orderType == AFTER_ALL) {
                    // After this, the dependent's own run() cannot start its fetch. Its onComplete
                    // still pushes null and the inherited errors into its own dependents, so the
                    // failure keeps moving down the chain.
                    dependent.markStarted();
                    dependent.finished = true;
                    // 强制不更新数据,下游直接走callback
                    dependent.onComplete(null, null);
                }
                continue;
            }
            // 相互之间不控制顺序，有上游该任务就有可能执行
            dependent.run();
        }
    }

    @Override
    public final DependencyTask<K, V> dependOn(DependencyTask<K, V> asyncTask) {
        // An OrderTask link bypasses the base sets, so it never sizes this task's latch; this task
        // is run when that upstream completes.
        if (asyncTask instanceof OrderTask) {
            OrderTask task = (OrderTask) asyncTask;
            task.dependents2.add(this);
            this.dependencies2.add(task);
            return this;
        }
        super.dependOn(asyncTask);
        return this;
    }

    @Override
    public final DependencyTask<K, V> dependOnAll(Collection<DependencyTask<K, V>> dependencies) {
        if (dependencies != null && dependencies.size() > 0) {
            List<DependencyTask<K, V>> others = null;
            for (DependencyTask<K, V> dependency : dependencies) {
                if (dependency instanceof OrderTask) {
                    OrderTask task = (OrderTask) dependency;
                    task.dependents2.add(this);
                    this.dependencies2.add(task);
                } else {
                    if (others == null) {
                        others = new ArrayList<>();
                    }
                    others.add(dependency);
                }
            }
            // When every element was an OrderTask, others stays null and the base call does
            // nothing.
            super.dependOnAll(others);
        }
        return this;
    }
}
