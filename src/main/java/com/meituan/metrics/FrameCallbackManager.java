/*
 * Keeps a Choreographer frame callback running on the main thread while the app is in the
 * foreground, storing each frame time and passing it to every registered FrameListener. The
 * constructor posts setup to the main thread, and only once a Choreographer is obtained does ready
 * turn true, foreground tracking start and the first callback get posted. Each doFrame reposts
 * itself while foreground and ready both hold, onBackground ends that chain, and onForeground
 * restarts it.
 */
package com.meituan.metrics;

import android.view.Choreographer;

import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.android.common.metricx.helpers.ThreadHelper;
import com.meituan.android.common.metricx.utils.Logger2;

import java.util.concurrent.CopyOnWriteArrayList;

public final class FrameCallbackManager implements Choreographer.FrameCallback, PageTraceHelper.ForegroundListener, PageTraceHelper.BackgroundListener {
    /**
     * Volatile so the double-checked lookup in getInstance never sees a half-built instance.
     */
    public static volatile FrameCallbackManager INSTANCE;
    public boolean ready = false;
    public Choreographer choreographer;
    public boolean foreground;
    /**
     * Nanosecond frame time from the latest doFrame, which stays 0 until the first frame arrives.
     */
    public volatile static long lastFrameTime;

    public interface FrameListener {
        void doFrame(long frameTime);
    }

    public static FrameCallbackManager getInstance() {
        if (INSTANCE == null) {
            synchronized (FrameCallbackManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FrameCallbackManager();
                }
            }
        }
        return INSTANCE;
    }

    public CopyOnWriteArrayList<FrameListener> listeners = new CopyOnWriteArrayList<>();

    public FrameCallbackManager() {
        // If getInstance throws, choreographer stays null, ready stays false and no frames are
        // ever delivered to listeners.
        ThreadHelper.Holder.INSTANCE.postMain(new Runnable() {
            @Override
            public void run() {
                try {
                    choreographer = Choreographer.getInstance();
                } catch(Throwable th) {
                    Logger2.error("Metricx", "MetricsFrameCallbackManager <init> failed, return!", th);
                }
                if (choreographer == null) {
                    return;
                }
                ready = true;
                foreground = PageTraceHelper.getInstance().isForeground();
                PageTraceHelper.getInstance().addForegroundListener(FrameCallbackManager.this);
                PageTraceHelper.getInstance().addBackgroundListener(FrameCallbackManager.this);
                if (foreground) {
                    choreographer.postFrameCallback(FrameCallbackManager.this);
                }
            }
        });
    }

    public static long getLastFrameTime() {
        return lastFrameTime;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void addListener(FrameListener frameListener) {
        if (frameListener != null) {
            listeners.add(frameListener);
        }
    }

    public void removeListener(FrameListener frameListener) {
        listeners.remove(frameListener);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        lastFrameTime = frameTimeNanos;
        // 回调所有hook的runnable
        for (FrameListener listener : listeners) {
            listener.doFrame(frameTimeNanos);
        }
        // 如果仍然在前台, 继续hook loop
        if (foreground && ready) {
            // A posted frame callback fires only once, so the loop must post itself again; after
            // onBackground the chain stops following this frame.
            choreographer.postFrameCallback(this);
        }
    }

    @Override
    public void onForeground() {
        foreground = true;
        // Before setup has run, choreographer is still null, so posting is left to the setup step,
        // which reads foreground itself.
        if (ready) {
            choreographer.postFrameCallback(this);
        }
    }

    @Override
    public void onBackground() {
        foreground = false;
    }

}
