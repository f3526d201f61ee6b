/*
 * Host execution thread whose mode is fixed at construction by an A/B flag for the given diff
 * type. It either runs its own looper thread or, in UI mode, uses the main looper and starts no
 * thread at all. start must run before execute can post work, since the handler is created there.
 */
package com.meituan.android.recce.host;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.meituan.android.recce.abtest.AbTestFlags;
import com.meituan.android.recce.utils.ThreadUtils;

public class HostThread extends HandlerThread {
    private final static String TAG = "HostThread";
    private final static String HOST_THREAD_NAME = "Recce-Host-Thread";
    private final boolean isHostRunOnUIThread;
    private Handler mHandler = null;

    public HostThread(String diffType) {
        super(HOST_THREAD_NAME);
        this.isHostRunOnUIThread = AbTestFlags.isHostOnUIThread(diffType);
    }

    /**
     * Null is ignored. Outside UI mode, work is dropped when the thread is not running or was
     * never started, runs inline when already on the host looper, and is otherwise posted.
     */
    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isHostRunOnUIThread) {
            ThreadUtils.runOnUiThread(runnable);
        } else {
            if (isAlive() && !isInterrupted()) {
                Handler handler = mHandler;
                if (Looper.myLooper() == getLooper()) {
                    runnable.run();
                } else if (handler != null) {
                    handler.post(runnable);
                }
            }
        }
    }

    @Override
    public Looper getLooper() {
        if (isHostRunOnUIThread) {
            return Looper.getMainLooper();
        }
        return super.getLooper();
    }

    @Override
    public boolean quit() {
        // The main looper is left running, since it must not be quit.
        if (isHostRunOnUIThread) {
            return true;
        }

        return super.quit();
    }

    @Override
    public synchronized void start() {
        if (isHostRunOnUIThread) {
            mHandler = new Handler(Looper.getMainLooper());
        } else {
            super.start();
            mHandler = new Handler(getLooper());
        }
    }

    public boolean isHostRunOnUIThread() {
        return isHostRunOnUIThread;
    }

    public boolean isInHostThread() {
        return getLooper() == Looper.myLooper();
    }
}
