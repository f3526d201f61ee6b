/*
 * Sends a model prediction request to a registered ModelPredictor, chosen by the model's
 * configured name, and returns the outcome through the caller's callback on the caller's
 * ExecutorService. Predictors are registered into a cache held by the process-wide singleton.
 * predict looks one up and forwards the model to it, wrapping the caller's callback so that both
 * success and error are re-posted as SuccessTask or FailureTask. register and predict are
 * synchronized on the instance, so a lookup never overlaps a registration.
 */
package com.meituan.android.common.aidata.ai.mlmodel.predictor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.ai.CacheList;
import com.meituan.android.common.aidata.ai.base.ValueHolder;
import com.meituan.android.common.aidata.ai.bundle.model.BundleModel;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.base.Predictor;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.exception.PredictorTypeNotFoundException;
import com.meituan.android.common.aidata.feature.utils.DataFormatUtils;
import com.meituan.android.common.aidata.raptoruploader.BlueException;

import java.util.List;
import java.util.concurrent.ExecutorService;

public final class PredictorManager {

    // NOW: 缓存的模型.预测器实例
    public static final class CachedPredictor extends ValueHolder<ModelPredictor> {
        public CachedPredictor(@NonNull ModelPredictor predictor) {
            super(predictor);
        }

        /**
         * A cached predictor matches when modelName equals any non-null entry of the predictor's
         * getNames(). An empty name or a null name list never matches, so one predictor can serve
         * several model names.
         */
        @Override
        public final boolean test(String modelName) {
            if (TextUtils.isEmpty(modelName)) {
                return false;
            }
            List<String> names = getValue().getNames();
            if (names != null) {
                for (String name : names) {
                    if (name == null) {
                        continue;
                    }
                    if (TextUtils.equals(name, modelName)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }


    // NOW：PredictorManager实例
    public static volatile PredictorManager instance;
    // NOW：单例
    public static PredictorManager getInstance() {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to threads that take the unlocked fast path.
        if (instance == null) {
            synchronized (PredictorManager.class) {
                if (instance == null) {
                    instance = new PredictorManager();
                }
            }
        }
        return instance;
    }

    // NOW: 缓存的模型.预测器实例
    public CacheList<String, CachedPredictor> predictorCache = new CacheList<>();

    public final synchronized void register(@NonNull ModelPredictor predictor) {
        predictorCache.addIfAbsent(new CachedPredictor(predictor));
    }

    /**
     * 模型预测
     * @param executor 异步执行的线程池
     * @param model 模型
     * @param callback 模型预测结果回调
     */
    public final synchronized void predict(
            @NonNull ExecutorService executor,
            @Nullable BundleModel model,
            @Nullable ModelPredictor.PredictCallback callback) {
        // A missing model, config or name cannot be looked up, so it is reported as
        // PredictorTypeNotFoundException without a name. A name with no cached predictor is
        // reported with that name.
        if (model == null || model.getModelConfig() == null || TextUtils.isEmpty(model.getModelConfig().getName())) {
            dispatchError(executor, callback, new PredictorTypeNotFoundException());
            return;
        }
        String modelKey = model.getModelConfig().getName();
        ValueHolder<ModelPredictor> holder = predictorCache.findItem(modelKey);
        if (holder == null) {
            dispatchError(executor, callback, new PredictorTypeNotFoundException(modelKey));
            return;
        }

        // The wrapper re-posts results to the executor instead of calling the caller directly, so
        // the caller's callback runs on an executor thread whatever thread the predictor reports
        // from. A null caller callback drops the success.
        holder.getValue().predict(model, new ModelPredictor.PredictCallback() {
            // NOW: 模型预测成功回调
            @Override
            public void onSuccess(@NonNull Predictor predictor) {
                if (callback != null) {
                    executor.submit(new SuccessTask(callback, predictor));
                }
            }

            // NOW: 模型预测失败回调
            @Override
            public void onError(@Nullable BlueException error) {
                String modelKey = getModelKey(model);
                DataFormatUtils.exceptionToString(error);

                dispatchError(executor, callback, error);
            }
        });
    }

    // NOW: 获取模型名称
    public final String getModelKey(@Nullable BundleModel model) {
        // Reads getModelName() from the model itself, not the config name used for lookup. A null
        // model gives the literal text null.
        return model == null ? "null" : model.getModelName();
    }

    public final void dispatchError(
            @NonNull ExecutorService executor,
            @Nullable ModelPredictor.PredictCallback callback,
            @Nullable BlueException error) {
        // With a null callback the error is dropped and nothing is submitted.
        if (callback != null) {
            executor.submit(new FailureTask(callback, error));
        }
    }
}
