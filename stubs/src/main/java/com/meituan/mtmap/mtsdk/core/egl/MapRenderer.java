package com.meituan.mtmap.mtsdk.core.egl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Map renderer stand-in (not rebuilt): the GL renderer of a map view. There is no GL device here,
 * so it is never ready and draws nothing; events queued for the GL thread run in order on one
 * worker thread that stands for it.
 */
public abstract class MapRenderer {
    private final ExecutorService glThread = Executors.newSingleThreadExecutor();

    public boolean isRenderReady() {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        glThread.shutdown();
    }

    /** Taken from the next frame; none is drawn here. */
    public void takeScreenShot() {
    }

    public void requestRender() {
    }

    public void queueEvent(Runnable runnable) {
        if (!glThread.isShutdown()) {
            glThread.execute(runnable);
        }
    }

    public void queueMyEvent(Runnable runnable) {
        queueEvent(runnable);
    }
}
