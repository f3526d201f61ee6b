/*
 * A thread that runs its own message loop. run prepares a Looper, publishes it under the thread's
 * lock, wakes waiters, then loops. getLooper blocks callers until that Looper exists, and
 * quitLooper stops it after pending messages are handled.
 */
package com.sankuai.meituan.mapfoundation.threadcenter;

import android.os.Build;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

public final class LooperThread extends Thread {
    public Looper looper;

    public LooperThread(String name) {
        super(name);
    }

    public Looper getLooper() {
        // Returns null before start() or after the thread ends; otherwise it waits, ignoring
        // interrupts, until run has set the looper.
        if (!isAlive()) {
            return null;
        }
        synchronized (this) {
            // Wait until run() has prepared the looper.
            while (isAlive() && looper == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }
        return looper;
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean quitLooper() {
        Looper looper = getLooper();
        if (looper != null) {
            looper.quitSafely();
            return true;
        }
        return false;
    }

    @WorkerThread
    @Override
    public void run() {
        int tid = Process.myTid();
        Looper.prepare();

        synchronized (this) {
            looper = Looper.myLooper();
            notifyAll();
        }
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        Looper.loop();
    }
}
