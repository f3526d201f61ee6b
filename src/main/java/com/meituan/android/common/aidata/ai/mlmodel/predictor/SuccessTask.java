/*
 * Runnable that passes a finished Predictor to a prediction callback's onSuccess when run.
 * PredictorManager submits it to the caller's executor, so success, like failure, reaches the
 * callback there.
 */
package com.meituan.android.common.aidata.ai.mlmodel.predictor;

import com.meituan.android.common.aidata.ai.mlmodel.predictor.base.Predictor;

// NOW: 模型推理成功
public final class SuccessTask implements Runnable {
    public final ModelPredictor.PredictCallback callback;
    public final Predictor predictor;

    public SuccessTask(ModelPredictor.PredictCallback callback, Predictor predictor) {
        this.callback = callback;
        this.predictor = predictor;
    }

    @Override
    public final void run() {
        // NOW：对应 PredictorManager的predict()方法的 callback.onSuccess(predictor)触发
        callback.onSuccess(predictor);
    }
}
