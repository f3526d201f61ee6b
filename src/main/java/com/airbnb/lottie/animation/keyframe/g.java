package com.airbnb.lottie.animation.keyframe;

import com.meituan.msc.jse.bridge.queue.ReactQueueConfigurationImpl;

/**
 * App code that the shrinker placed in this package: a web-view bridge instance's poster onto its
 * threads. g runs work on the JS queue thread, h on the native modules queue thread, and i on the
 * UI thread (where the web view lives).
 */
public final class g {
    private final ReactQueueConfigurationImpl queueConfig;

    public g(ReactQueueConfigurationImpl queueConfig) {
        this.queueConfig = queueConfig;
    }

    public final void g(Runnable runnable) {
        queueConfig.jsQueueHandler.post(runnable);
    }

    public final void h(Runnable runnable) {
        queueConfig.nativeModulesQueueHandler.post(runnable);
    }

    public final void i(Runnable runnable) {
        queueConfig.uiQueueHandler.post(runnable);
    }
}
