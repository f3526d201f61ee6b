package com.airbnb.lottie.animation.keyframe;

import com.meituan.msc.jse.bridge.queue.ReactQueueConfigurationImpl;

/**
 * App code that the shrinker placed in this package: a web-view bridge instance's poster onto its
 * threads. postToJsThread runs work on the JS queue thread, postToNativeModulesThread on the native
 * modules queue thread, and postToUiThread on the UI thread (where the web view lives).
 */
public final class BridgeThreadPoster {
    private final ReactQueueConfigurationImpl queueConfig;

    public BridgeThreadPoster(ReactQueueConfigurationImpl queueConfig) {
        this.queueConfig = queueConfig;
    }

    public final void postToJsThread(Runnable runnable) {
        queueConfig.jsQueueHandler.post(runnable);
    }

    public final void postToNativeModulesThread(Runnable runnable) {
        queueConfig.nativeModulesQueueHandler.post(runnable);
    }

    public final void postToUiThread(Runnable runnable) {
        queueConfig.uiQueueHandler.post(runnable);
    }
}
