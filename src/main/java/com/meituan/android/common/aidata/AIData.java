package com.meituan.android.common.aidata;

import android.content.Context;

import com.meituan.android.common.aidata.feature.FeatureCache;
import com.meituan.android.common.aidata.feature.FeatureRequest;
import com.meituan.android.common.aidata.feature.FeatureSet;
import com.meituan.android.common.aidata.feature.utils.FailureNotifier;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the entry of the on-device data engine (feature production, CEP rules, JS bundles,
 * ML models). The engine itself (its feature producer, JS runtime and model predictor) is not
 * rebuilt: nothing initialises it, so the listeners waiting for its init are kept but never
 * called, and every feature request fails.
 */
public final class AIData {

    /** Told once the engine has finished its init. */
    public interface InitCompleteCallback {
        void onComplete();
    }

    public static volatile Context context;

    public static final List<InitCompleteCallback> initListeners = new CopyOnWriteArrayList<>();

    private AIData() {
    }

    public static Context getContext() {
        return context;
    }

    public static void registerInitCompleteListener(InitCompleteCallback listener) {
        if (listener != null) {
            initListeners.add(listener);
        }
    }

    /** Fails at once: there is no feature engine to produce the requested features. */
    public static void getFeature(List<FeatureRequest> requests, FeatureSet outParams, FeatureCache callback) {
        FailureNotifier.notifyFailed(callback, new IllegalStateException("The feature engine is not available"));
    }
}
