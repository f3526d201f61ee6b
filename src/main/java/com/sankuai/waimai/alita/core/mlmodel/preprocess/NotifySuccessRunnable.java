/*
 * Wraps a callback and its preprocessed samples into a Runnable, so the success report can run
 * later on whatever thread executes it.
 */
package com.sankuai.waimai.alita.core.mlmodel.preprocess;

import java.util.List;
import java.util.Map;

/** Hands the preprocessed samples to the callback. */
public final class NotifySuccessRunnable implements Runnable {
    public final FeaturePreprocessor.PreprocessCallback callback;
    public final List<Map<String, List<Number>>> samples;

    public NotifySuccessRunnable(FeaturePreprocessor.PreprocessCallback callback, List<Map<String, List<Number>>> samples) {
        this.callback = callback;
        this.samples = samples;
    }

    @Override
    public void run() {
        // With a null callback, run does nothing and the samples are dropped.
        if (callback != null) {
            callback.onFeatureProcessSucceed(samples);
        }
    }
}
