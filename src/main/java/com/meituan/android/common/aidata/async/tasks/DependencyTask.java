/*
 * Nodes of a task graph keyed by id. Each task waits on a latch sized to its dependency count,
 * then produces a value through a loader, a fetcher or its preset result, and pushes that value
 * into each dependent. A dependency counts down a dependent's latch in notifyDependents, after
 * writing its result into the dependent's results map under its own id along with its errors.
 * Callbacks registered before completion are queued and drained once by runCallbacks; those added
 * afterwards run immediately. run() is guarded so only the first caller does the work.
 */
package com.meituan.android.common.aidata.async.tasks;

import android.os.SystemClock;

import com.meituan.android.common.aidata.async.AsyncArrayList;
import com.meituan.android.common.aidata.async.AsyncHashMap;
import com.meituan.android.common.aidata.config.ConfigManager;
import com.meituan.android.common.aidata.utils.AppUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DependencyTask<K, V> implements Runnable, ResultHandler<V> {

    /**
     * Sole basis of equals and hashCode, so two tasks of the same class and id collapse into one
     * entry in the dependents and dependencies sets.
     */
    public final K taskId;
    public boolean detached;
    public HashSet<DependencyTask<K, V>> dependents;
    public HashSet<DependencyTask<K, V>> dependencies;

    /**
     * Filled by upstream tasks, each keyed by the upstream's taskId.
     */
    public Map<K, V> results = new AsyncHashMap<>();
    public List<Exception> errors = new AsyncArrayList<>();
    /**
     * This task's own value, set by notifyDependents just before it is pushed to dependents.
     */
    public V result;

    public volatile boolean started;
    public volatile boolean finished;
    /**
     * Created by initLatch from the dependency count unless a subclass sets it first; while it is
     * null, run() does not wait.
     */
    public CountDownLatch latch;

    public ArrayList<ResultCallback<K, V>> callbacks;
    public long startTime;

    public ValueFetcher<K, V> fetcher;
    public DispatchContext<K, V> loader;

    /**
     * Extra seconds of wait per outstanding latch count; withWaitFactor raises it from 1 to 5.
     */
    public long waitFactor = 1;

    public DependencyTask(K taskUniqueId) {
        this(taskUniqueId, false);
    }

    public DependencyTask(K taskUniqueId, boolean detached) {
        this.taskId = taskUniqueId;
        this.detached = detached;
    }

    public void putResult(K key, V value) {
        results.put(key, value);
    }

    public final void addError(Exception exception) {
        errors.add(exception);
    }

    public final Map<K, V> getResults() {
        return results;
    }

    public final Collection<DependencyTask<K, V>> getDependencies() {
        return this.dependencies;
    }

    public final String getErrorContent() {
        return AppUtil.getErrorContent(errors);
    }

    public final List<Exception> getErrors() {
        return errors;
    }

    public final Set<DependencyTask<K, V>> getDependents() {
        return dependents;
    }

    public final K getTaskId() {
        return taskId;
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Returns false only for ChainedTask instances.
     */
    public boolean isIndependent() {
        return !(this instanceof ChainedTask);
    }

    public final boolean isDetached() {
        return detached;
    }

    /**
     * Records the error, then publishes the result and drains callbacks in that order, so
     * dependents hold the value before any callback fires.
     */
    @Override
    public void onComplete(V result, Exception error) {
        if (error != null) {
            errors.add(error);
        }
        notifyDependents(result);
        runCallbacks();
    }

    /**
     * Synchronized with runCallbacks, so a callback is either queued before the drain or sees
     * finished set and runs at once on the caller's thread.
     */
    public synchronized DependencyTask<K, V> addCallback(ResultCallback<K, V> resultCallback) {
        if (finished) {
            SystemClock.elapsedRealtime();
            resultCallback.onResult(results, result, errors);
        } else {
            if (callbacks == null) {
                callbacks = new ArrayList<>();
            }
            callbacks.add(resultCallback);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public DependencyTask<K, V> dependOn(DependencyTask<K, V> task) {
        if (task == null) {
            return this;
        }
        if (task.dependents == null) {
            task.dependents = new HashSet<>();
        }
        task.dependents.add(this);
        if (this.dependencies == null) {
            this.dependencies = new HashSet<>();
        }
        this.dependencies.add(task);
        return this;
    }

    /**
     * Unlike dependOn, a null element throws NullPointerException; a null or empty collection is
     * ignored.
     */
    public DependencyTask<K, V> dependOnAll(Collection<DependencyTask<K, V>> tasks) {
        if (tasks != null && tasks.size() > 0) {
            for (DependencyTask<K, V> task : tasks) {
                Objects.requireNonNull(task);
                if (task.dependents == null) {
                    task.dependents = new HashSet<>();
                }
                task.dependents.add(this);
            }
            if (tasks.size() > 0) {
                if (dependencies == null) {
                    dependencies = new HashSet<>();
                }
                this.dependencies.addAll(tasks);
            }
        }
        return this;
    }

    /**
     * Dependents that have already finished are skipped, so they get neither the result nor a
     * countdown; each unfinished one gets one countDown per call.
     */
    public final void notifyDependents(V result) {
        this.result = result;
        if (dependents == null || dependents.size() <= 0) {
            return;
        }

        for (DependencyTask<K, V> dependent : dependents) {
            if (dependent == null) {
                continue;
            }

            if (!dependent.finished) {
                dependent.errors.addAll(this.errors);
                dependent.putResult(taskId, result);
                if (dependent.latch != null) {
                    dependent.latch.countDown();
                }
            }
        }
    }

    /**
     * Keeps any latch already set; with no dependencies, no latch is made. Example: three
     * dependencies give a count of three, released by one countDown from each.
     */
    public final void initLatch() {
        if (this.latch == null && this.dependencies != null && this.dependencies.size() > 0) {
            this.latch = new CountDownLatch(this.dependencies.size());
        }
    }

    /**
     * finished is set before the callbacks run, so an addCallback waiting on the lock then runs
     * its callback directly; clearing the list keeps a later call from repeating them.
     */
    public final synchronized void runCallbacks() {
        this.finished = true;
        if (this.callbacks == null || this.callbacks.size() <= 0) {
            return;
        }
        for (ResultCallback<K, V> call : callbacks) {
            if (startTime == 0L) {
                SystemClock.elapsedRealtime();
            }
            call.onResult(this.results, this.result, this.errors);
        }
        this.callbacks.clear();
    }

    @Override
    public void run() {
        // A finished task only drains callbacks again and never fetches again.
        if (finished) {
            runCallbacks();
            return;
        }
        if (started) {
            return;
        }
        // Second check under the lock, so that of two threads passing the unsynchronized check,
        // only one sets started and waits.
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
            initLatch();
        }
        // The wait is skipped entirely when the configured duration is zero or negative.
        long alarm_duration = ConfigManager.getInstance().downloadResourceMaxWaitDuration();
        boolean latchFlag = false;
        if (latch != null && alarm_duration > 0) {
            try {
                // Example: a setting of 10 seconds with 3 pending dependencies and waitFactor 1
                // waits up to 13 seconds; after withWaitFactor it waits up to 25.
                long waitTime = latch.getCount() * waitFactor;
                // A negative sum means the long addition overflowed, so the task waits with no
                // timeout.
                if (alarm_duration + waitTime < 0) {
                    latch.await();
                } else {
                    // latchFlag becomes true only when every count was released in time; it stays
                    // false on timeout, on interrupt or when no wait happened, and is passed to
                    // the loader.
                    latchFlag = latch.await(alarm_duration + waitTime, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                errors.add(e);
            }
        }

        // setLoader and setFetcher each clear the other, and loader is checked first.
        if (fetcher != null || loader != null) {
            if (loader != null) {
                startTime = SystemClock.elapsedRealtime();
                // This branch does not call onComplete itself; completion is left to the loader,
                // which receives this task as the handler.
                loader.dispatch(this, this, latchFlag);
            } else {
                V result = null;
                Exception error = null;
                try {
                    startTime = SystemClock.elapsedRealtime();
                    // Any exception from fetch is caught and handed to onComplete as the error,
                    // with a null result.
                    result = fetcher.fetch(taskId);
                } catch (Exception exception) {
                    error = exception;
                }
                onComplete(result, error);
            }
        } else {
            // With neither source, the existing result, for example one copied in by a callback,
            // is pushed on unchanged.
            notifyDependents(this.result);
            runCallbacks();
        }
    }

    public final DependencyTask<K, V> setLoader(DispatchContext<K, V> loader) {
        this.loader = loader;
        this.fetcher = null;
        return this;
    }

    public final DependencyTask<K, V> setFetcher(ValueFetcher<K, V> fetcher) {
        this.fetcher = fetcher;
        this.loader = null;
        return this;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // The class must match exactly, so a ChainedTask and a plain task with the same id are not
        // equal.
        if (o == null || getClass() != o.getClass()) return false;
        DependencyTask<?, ?> that = (DependencyTask<?, ?>) o;
        return taskId.equals(that.taskId);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(taskId);
    }

    public final DependencyTask withWaitFactor() {
        this.waitFactor = 5;
        return this;
    }

    @Override
    public final String toString() {
        return "DependencyTask{" +
                "taskUniqueId=" + taskId +
                '}';
    }

    /**
     * Sets started without doing the work, so a later run() on an unfinished task returns at the
     * started check.
     */
    public final void markStarted() {
        this.started = true;
    }
}
