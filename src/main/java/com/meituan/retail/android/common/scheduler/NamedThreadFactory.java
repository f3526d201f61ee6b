/*
 * Creates non-daemon threads named from a base name and a running counter, at a priority clamped
 * into Thread's range. newThread is synchronized, so concurrent callers each get a distinct
 * counter value.
 */
package com.meituan.retail.android.common.scheduler;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final String name;
    public final int priority;
    /**
     * The next name suffix, starting at 0. For example, the third thread of the factory
     * "background" is named retail_thread_background_2.
     */
    public int count;
    @Override
    public synchronized Thread newThread(@NonNull Runnable runnable) {


        String threadName = "retail_thread_" + (TextUtils.isEmpty(this.name) ? "unnamed" : this.name) + '_' + this.count++;
        Thread thread = new Thread(runnable, threadName);

        // A new thread copies the daemon flag of the thread that creates it, so this forces
        // non-daemon even when called from a daemon thread.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }

        // Clamp the priority into the range 1..10.
        int priority = Math.min(Math.max(this.priority, 1), 10);
        // For example, a priority of 0 becomes 1 and a priority of 15 becomes 10.
        if (thread.getPriority() != priority) {
            thread.setPriority(priority);
        }

        return thread;
    }

    public NamedThreadFactory(String name, int priority) {
        super();
        this.name = name;
        this.priority = priority;
        this.count = 0;
    }
   
}
