/*
 * Runnable that passes a stored BlueException to a prediction callback's onError when run, so
 * PredictorManager can deliver failures on its executor.
 */
package com.meituan.android.common.aidata.ai.mlmodel.predictor;

import com.meituan.android.common.aidata.raptoruploader.BlueException;

// NOW: 模型推理失败
public final class FailureTask implements Runnable {
    public final ModelPredictor.PredictCallback callback;
    public final BlueException error;

    public FailureTask(ModelPredictor.PredictCallback callback, BlueException error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public final void run() {
        callback.onError(error);
    }
}
