package com.meituan.android.recce.views.base.rn.queue;

import com.facebook.react.bridge.queue.MessageQueueThread;

/** One of a run's two queue threads (UI, native modules); hands on to React Native's. */
public class RecceMessageQueueThread {
    private final MessageQueueThread mThread;

    RecceMessageQueueThread(MessageQueueThread thread) {
        mThread = thread;
    }

    public boolean runOnQueue(Runnable runnable) {
        return mThread.runOnQueue(runnable);
    }

    public boolean isOnThread() {
        return mThread.isOnThread();
    }

    public void assertIsOnThread() {
        mThread.assertIsOnThread();
    }

    public void assertIsOnThread(String message) {
        mThread.assertIsOnThread(message);
    }

    public void resetPerfStats() {
        mThread.resetPerfStats();
    }
}
