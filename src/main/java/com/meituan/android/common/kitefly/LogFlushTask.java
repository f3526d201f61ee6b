/*
 * Runnable that asks a LogDispatcher.RunnableTask to flush logs of one kind under a tag, with the
 * count fixed at 1 by the constructor.
 */
package com.meituan.android.common.kitefly;

public final class LogFlushTask implements Runnable {

    public final LogDispatcher.RunnableTask target;

    public final int kind;

    public final int count;

    public final String tag;

    public LogFlushTask(LogDispatcher.RunnableTask task, int type, String tag) {
        this.target = task;
        this.kind = type;
        this.count = 1;
        this.tag = tag;
    }

    @Override
    public final void run() {
        target.flush(this.kind, this.count, tag);
    }
}
