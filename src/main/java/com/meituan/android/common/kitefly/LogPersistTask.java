/*
 * Runnable that holds a log kind, a count and a list and, when run, calls persist on its
 * LogDispatcher.RunnableTask with that kind and count.
 */
package com.meituan.android.common.kitefly;

import java.util.LinkedList;

public final class LogPersistTask implements Runnable {
    public final LogDispatcher.RunnableTask target;

    public final int kind;

    public final int count;

    public final LinkedList list;

    public LogPersistTask(LogDispatcher.RunnableTask task, int type, int count, LinkedList list) {
        this.target = task;
        this.kind = type;
        this.count = count;
        this.list = list;
    }

    @Override
    public final void run() {
        target.persist(this.kind, this.count);
    }
}
