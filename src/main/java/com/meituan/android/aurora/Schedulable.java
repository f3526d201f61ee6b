package com.meituan.android.aurora;

import android.app.Application;

import java.util.List;

/**
 * What the dispatcher asks of a task: the work itself, the thread it runs on, the names it waits
 * for, and whether it blocks the opportunity or may wait for the main thread's idle time.
 */
public interface Schedulable {

    void init(Application application);

    /**
     * Run by AuroraTask.run with the application the manager was attached to.
     */
    default void doWork(Application application) {
        init(application);
    }

    /**
     * true: runs on the dispatcher's worker threads; false: runs on the main thread.
     */
    boolean isAsyncTask();

    /**
     * Anchor tasks must finish before startOpportunity returns.
     */
    default boolean isAnchors() {
        return false;
    }

    /**
     * Names of the tasks that must finish before this one starts.
     */
    default List<String> getBeforeTaskNames() {
        return null;
    }

    default boolean isBlocking() {
        return isAnchors();
    }

    default List<String> getDependencyNames() {
        return getBeforeTaskNames();
    }

    /**
     * Idle tasks are run one at a time while the main thread's queue is idle.
     */
    default boolean isIdleEligible() {
        return false;
    }
}
