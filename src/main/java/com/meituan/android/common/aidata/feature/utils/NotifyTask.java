/*
 * A Runnable queued on the listener's executor each time a task reports a result; running it
 * performs the completion check for that listener.
 */
package com.meituan.android.common.aidata.feature.utils;

/**
 * @Description 运行于单线程的通知执行器任务
 */
public final class NotifyTask implements Runnable {

    /**
     * 目标多任务对象
     */
    public final MultiTaskListener task;

    public NotifyTask(MultiTaskListener task) {
        this.task = task;
    }

    @Override
    public final void run() {
        MultiTaskListener.checkAndComplete(task);
    }
}
