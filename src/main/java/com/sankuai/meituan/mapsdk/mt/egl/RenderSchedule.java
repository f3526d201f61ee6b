package com.sankuai.meituan.mapsdk.mt.egl;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

/**
 * Drives a GL thread's frames from the display's vsync: while started, each frame asks the thread
 * to render once. Started when the thread gets an EGL context, stopped when it exits.
 */
public final class RenderSchedule implements Choreographer.FrameCallback {

    public final GLThread glThread;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running;
    private volatile boolean destroyed;

    public RenderSchedule(GLThread glThread) {
        this.glThread = glThread;
    }

    /** Starts asking for a frame on each vsync; it does nothing once destroyed or already running. */
    public void onRenderThreadStart() {
        if (destroyed || running) {
            return;
        }
        running = true;
        mainHandler.post(() -> {
            if (running) {
                Choreographer.getInstance().postFrameCallback(this);
            }
        });
    }

    public void onRenderThreadStop() {
        running = false;
        mainHandler.post(() -> Choreographer.getInstance().removeFrameCallback(this));
    }

    public void destroy() {
        destroyed = true;
        onRenderThreadStop();
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) {
            return;
        }
        glThread.requestRender();
        Choreographer.getInstance().postFrameCallback(this);
    }
}
