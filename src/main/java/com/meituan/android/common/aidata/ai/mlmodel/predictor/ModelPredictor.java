package com.meituan.android.common.aidata.ai.mlmodel.predictor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.ai.bundle.model.BundleModel;
import com.meituan.android.common.aidata.raptoruploader.BlueException;

import java.util.List;

/** A model runtime: it names the model types it runs and makes a predictor for a model bundle. */
public interface ModelPredictor {

    /** Told the predictor made for a bundle, or why none could be made. */
    interface PredictCallback {
        void onSuccess(@NonNull com.meituan.android.common.aidata.ai.mlmodel.predictor.base.Predictor predictor);

        void onError(@Nullable BlueException error);
    }

    @Nullable
    List<String> getNames();

    void predict(@NonNull BundleModel model, @NonNull PredictCallback callback);
}
