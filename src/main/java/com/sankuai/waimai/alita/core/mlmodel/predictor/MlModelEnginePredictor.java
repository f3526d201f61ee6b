/*
 * Runs one model prediction for a bundle once its features have been preprocessed. The success
 * callback logs and uploads the feature samples, pads them to a whole number of batches, splits
 * them into batches and submits each batch to a PredictTask taken from TaskManager. A
 * TaskGroupListener gathers the per-batch results by index. When every batch has reported, it
 * slices each output array back into one JSON object per sample, drops the padding and hands the
 * list to the listener. Every failure path records an availability entry with the monitor and
 * calls the listener's onFailed when a listener is set.
 */
package com.sankuai.waimai.alita.core.mlmodel.predictor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.waimai.alita.bundle.model.AlitaBundle;
import com.sankuai.waimai.alita.core.base.util.AlitaBundleUtil;
import com.sankuai.waimai.alita.core.base.util.LogUtils2;
import com.sankuai.waimai.alita.core.dataupload.feature.FeatureUploader;
import com.sankuai.waimai.alita.core.mlmodel.operator.exception.OperatorNotFoundException;
import com.sankuai.waimai.alita.core.mlmodel.predictor.exception.TensorParseException;
import com.sankuai.waimai.alita.core.mlmodel.predictor.task.PredictTask;
import com.sankuai.waimai.alita.core.mlmodel.predictor.task.TaskManager;
import com.sankuai.waimai.alita.core.mlmodel.preprocess.FeaturePreprocessor;
import com.sankuai.waimai.alita.core.monitor.IRuntimeMonitor;
import com.sankuai.waimai.alita.core.tasklistener.TaskCallback;
import com.sankuai.waimai.alita.core.tasklistener.TaskGroupListener;
import com.sankuai.waimai.alita.core.utils.AlitaLogger;
import com.sankuai.waimai.alita.platform.monitor.AlitaMonitorCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances hold only fixed configuration. Each call of onFeatureProcessSucceed starts its own
 * prediction over the list it is given.
 */
public final class MlModelEnginePredictor implements FeaturePreprocessor.PreprocessCallback {
    /**
     * Receives the final result or error. It may be null, in which case each path only logs and
     * reports to the monitor.
     */
    public final WebViewProgressView listener;
    public final AlitaBundle bundle;
    public final FeatureUploader featureUploader;
    public final FeatureBatcher featureBatcher;
    /**
     * Stage marks: process_feature_end and interpret_start are recorded before submission;
     * interpret_end, predict_end and commit happen only on a successful result.
     */
    public final IRuntimeMonitor.PerformanceMonitorTask performanceTask;
    /**
     * Passed to the TaskGroupListener that gathers the batch results.
     */
    public final Executor executor;
    public final String modelType;
    public final String interpreterType;

    public MlModelEnginePredictor(FeatureBatcher featureBatcher,
                           AlitaBundle bundle,
                           FeatureUploader featureUploader,
                           IRuntimeMonitor.PerformanceMonitorTask performanceTask,
                           Executor executor,
                           String modelType,
                           String interpreterType,
                           final WebViewProgressView listener) {
        this.featureBatcher = featureBatcher;
        this.bundle = bundle;
        this.featureUploader = featureUploader;
        this.performanceTask = performanceTask;
        this.executor = executor;
        this.modelType = modelType;
        this.interpreterType = interpreterType;
        this.listener = listener;
    }

    /**
     * Entry point once preprocessing finishes: the list holds one map of named number lists per
     * sample and goes straight to runPredict.
     */
    @Override
    public void onFeatureProcessSucceed(@Nullable List<Map<String, List<Number>>> originFeature) {
        runPredict(originFeature);
    }

    /**
     * Also called from runPredict's final catch, so errors from validation, padding, batching or
     * submission are reported here with the feature-failure code, even when preprocessing itself
     * succeeded.
     */
    @Override
    public void onFeatureProcessFailed(@Nullable Exception e) {
        AlitaLogger.logError("AlitaMLModelEngineManager.startMLProcess(): feature process failed, bundleName = ",
                bundle.getBundleId(), ", e = ", LogUtils2.getExceptionString(e));
        AlitaMonitorCenter.getCenter().getMonitor()
                .availabilityLogBuilder("AlitaModelInterpretSuccess", 0, AlitaBundleUtil.getBundleType(bundle.getBundleId()))
                .errorCode(AlitaMonitorCenter.AlitaMonitorConst.ModelPredict.TAG_VALUE_ERROR_CODE_FAILED_FEATURE)
                .bundleId(bundle.getBundleId())
                .addTags("model_type", modelType)
                .addTags("interpreter_type", interpreterType)
                .addTags("bundle_version", bundle.getBundleVersion())
                .commit();
        // Two exception types get an extra exception log naming the missing operator or tensor,
        // with bundle id and model version. Any other exception, or null, gets only the
        // availability entry above.
        if (e instanceof OperatorNotFoundException) {
            //算子不存在
            String description = AlitaMonitorCenter.AlitaExceptionMonitorConst.Preprocess.makeDescription(((OperatorNotFoundException) e)
                    .getOperatorName(), bundle.getBundleId(), bundle.getModel().getVersion());
            AlitaMonitorCenter.getCenter().getMonitor()
                    .exceptionLog("preprocess", "operatorNotFound", description, e.getMessage());
        } else if (e instanceof TensorParseException) {
            //tensor不存在
            String description = AlitaMonitorCenter.AlitaExceptionMonitorConst.Preprocess.makeDescription(((TensorParseException) e)
                    .getTensorName(), bundle.getBundleId(), bundle.getModel().getVersion());
            AlitaMonitorCenter.getCenter().getMonitor()
                    .exceptionLog("preprocess", "featureNotFound", description, e.getMessage());
        }
        if (null != listener) {
            listener.onFailed(e);
        }
    }

    /**
     * 进行推理
     * @param originFeatureMap 输入的特征
     */
    private void runPredict(@Nullable List<Map<String, List<Number>>> originFeatureMap) {
        // The features are logged before any padding, so the event shows only the real samples.
        Map<String, Object> args = new HashMap<>();
        args.put("ml_id", bundle.getBundleId());
        args.put("version", bundle.getModel().getVersion());
        args.put("value", originFeatureMap);
        AlitaLogger.logEvent("alita_predict", "predict_feature", args);

        //回传特征
        featureUploader.setBundleId(bundle.getBundleId());
        featureUploader.setModelVersion(bundle.getModel().getVersion());
        // Bundle id and version are set on the uploader just before reporting, so the upload
        // carries this bundle's tags. Reporting happens before validation, so samples that then
        // fail validation are still uploaded.
        featureUploader.reportFeatures(originFeatureMap);

        // Any exception thrown from here until all batches are submitted lands in the final catch
        // and is reported through onFeatureProcessFailed.
        try {
            FeatureValidator.validate(originFeatureMap);

            // A batch size of zero or less falls back to 1, so N is always positive and the modulo
            // and division below never divide by zero.
            int N = (bundle.getModelConfig().batchConfig.batchSize > 0) ? bundle.getModelConfig().batchConfig.batchSize : 1;
            List<String> outputNames = bundle.getModelConfig().outputNames;
            List<String> inputNames = bundle.getModelConfig().inputNames;

            // Counted before padding; the gathered outputs must come back to exactly this many.
            int realSampleSize = originFeatureMap.size();

            // pad the samples up to a multiple of the batch size with copies derived from the first sample
            int paddingCount;
            try {
                if (!originFeatureMap.isEmpty() && N > 0) {
                    int sampleSize = originFeatureMap.size();
                    if (sampleSize % N != 0) {
                        // Example: 5 samples with N = 2 give 5 % 2 = 1 and paddingCount = 2 - 1 =
                        // 1, so the list grows to 6 and splits into 3 batches.
                        paddingCount = N - sampleSize % N;
                        // One padding sample built from the first sample is appended paddingCount
                        // times as the same object. The list passed in is grown in place, so the
                        // caller's list ends up padded.
                        Map<String, List<Number>> paddingSample = featureBatcher.createPaddingSample(originFeatureMap.get(0));
                        for (int i = 0; i < paddingCount; i++) {
                            originFeatureMap.add(paddingSample);
                        }
                    } else {
                        paddingCount = 0;
                    }
                } else {
                    paddingCount = 0;
                }
            } catch (Exception e) {
                // A failure while padding is passed on and reported as a feature failure.
                throw e;
            }

            // Each entry of the returned list is one batch input, and its position becomes the
            // task index used to put the results back in order.
            List<Map<String, List<Number>>> inputGroupList = FeatureBatcher.splitIntoBatches(this.featureBatcher, originFeatureMap, N);

            if (inputGroupList != null) {
                int taskCount = inputGroupList.size();
                performanceTask.step("process_feature_end");
                performanceTask.step("interpret_start");

                // A null task is treated as reaching the engine limit and fails with the
                // feature-failure code without submitting anything.
                PredictTask task = TaskManager.getInstance()
                        .acquireTask(bundle);
                if (task != null) {
                    // Copied to a final local so the anonymous listener below can read it.
                    final int lastBatchPadding = paddingCount;
                    TaskGroupListener<Number, Object, Exception> taskGroupListener = new TaskGroupListener<Number, Object, Exception>(this.executor) {
                        // Runs once every batch callback has reported. Results are read by index 0
                        // to taskCount-1, so samples come out in input order whatever order the
                        // batches finished in.
                        @Override
                        public final void onAllTaskComplete(@NonNull Map<Number, TaskGroupListener.TaskResult<Object>> results) {
                            try {
                                JSONArray outputPositions = new JSONArray();
                                for (int i = 0; i < taskCount; i++) {
                                    TaskGroupListener.TaskResult<Object> taskResult = results.get(i);
                                    // Only results whose status equals 2 and whose value is a
                                    // JSONObject are used. Any other result adds no samples, which
                                    // makes the count check below fail.
                                    if (taskResult != null && taskResult.status == 2) {
                                        Object predictOutput = taskResult.result;
                                        if (predictOutput instanceof JSONObject) {
                                            // Every batch except the last yields N samples. The
                                            // last yields N minus the padding; for example, N = 2
                                            // with padding 1 gives 1.
                                            int outputBatchSize = N;
                                            // the last batch carries the padding samples, which are dropped
                                            if (i == taskCount - 1) {
                                                outputBatchSize -= lastBatchPadding;
                                            }
                                            // One empty object per kept sample; each output name
                                            // is added to every one of them below.
                                            List<JSONObject> output = new ArrayList<>(outputBatchSize);
                                            for (int j = 0; j < outputBatchSize; j++) {
                                                output.add(new JSONObject());
                                            }
                                            JSONObject outputObject = (JSONObject) predictOutput;
                                            Iterator<String> outputNameIterator = outputObject.keys();
                                            while (outputNameIterator.hasNext()) {
                                                String outputName = outputNameIterator.next();
                                                Object outputValue = outputObject.get(outputName);
                                                if (outputValue instanceof JSONArray) {
                                                    JSONArray outputData = (JSONArray) outputValue;
                                                    // An output array is cut into N equal slices, one
                                                    // per batch row. An array whose length is not a
                                                    // multiple of N is left out of every sample without
                                                    // raising an error, and non-array values are skipped
                                                    // too.
                                                    if (outputData.length() % N == 0) {
                                                        // Example: N = 2 and 6 values give shape 3, so
                                                        // sample 0 gets values 0 to 2 and sample 1 gets
                                                        // values 3 to 5. With padding, the trailing slices
                                                        // are never read.
                                                        int shape = outputData.length() / N;
                                                        for (int j = 0; j < outputBatchSize; j++) {
                                                            JSONObject outputItem = output.get(j);
                                                            JSONArray outputArray = new JSONArray();
                                                            for (int k = 0; k < shape; k++) {
                                                                outputArray.put(k, outputData.get(j * shape + k));
                                                            }
                                                            outputItem.put(outputName, outputArray);
                                                        }
                                                    }
                                                }
                                            }
                                            for (JSONObject outputItem : output) {
                                                outputPositions.put(outputItem);
                                            }
                                        }
                                    }
                                }
                                // With 5 real samples and N = 2, the kept counts 2 + 2 + 1 give 5.
                                // A skipped batch makes the total short and sends control to the
                                // failure branch below.
                                if (outputPositions.length() != realSampleSize) {
                                    throw new Exception("batch result output size is not as same as input");
                                }
                                AlitaLogger.logInfo("AlitaMLModelEngineManager.startMLProcess(): predict success, bundleName = ",
                                        MlModelEnginePredictor.this.bundle.getBundleId());
                                AlitaMonitorCenter.getCenter().getMonitor()
                                        .availabilityLogBuilder("AlitaModelInterpretSuccess", 1,
                                                AlitaBundleUtil.getBundleType(MlModelEnginePredictor.this.bundle.getBundleId()))
                                        .errorCode(AlitaMonitorCenter.AlitaMonitorConst.ModelPredict.TAG_VALUE_ERROR_CODE_SUCCESS)
                                        .bundleId(MlModelEnginePredictor.this.bundle.getBundleId())
                                        .addTags("model_type", MlModelEnginePredictor.this.modelType)
                                        .addTags("interpreter_type", MlModelEnginePredictor.this.interpreterType)
                                        .addTags("bundle_version", MlModelEnginePredictor.this.bundle.getBundleVersion())
                                        .commit();
                                MlModelEnginePredictor.this.performanceTask.step("interpret_end");
                                MlModelEnginePredictor.this.performanceTask.step("predict_end");
                                MlModelEnginePredictor.this.performanceTask.commit();
                                WebViewProgressView resultListener = MlModelEnginePredictor.this.listener;
                                if (null != resultListener) {
                                    resultListener.onSuccess(outputPositions);
                                }
                            } catch (Exception e) {
                                // Reached from the count check or any JSON error and reported with
                                // the predict-failure code. performanceTask is not committed on
                                // this path.
                                AlitaLogger.logError("AlitaMLModelEngineManager.startMLProcess(): predict failed, bundleName = ",
                                        MlModelEnginePredictor.this.bundle.getBundleId(), ", e = ", LogUtils2.getExceptionString(e));
                                AlitaMonitorCenter.getCenter().getMonitor()
                                        .availabilityLogBuilder("AlitaModelInterpretSuccess", 0,
                                                AlitaBundleUtil.getBundleType(MlModelEnginePredictor.this.bundle.getBundleId()))
                                        .errorCode(AlitaMonitorCenter.AlitaMonitorConst.ModelPredict.TAG_VALUE_ERROR_CODE_FAILED_PREDICT)
                                        .bundleId(MlModelEnginePredictor.this.bundle.getBundleId())
                                        .addTags("model_type", MlModelEnginePredictor.this.modelType)
                                        .addTags("interpreter_type", MlModelEnginePredictor.this.interpreterType)
                                        .addTags("bundle_version", MlModelEnginePredictor.this.bundle.getBundleVersion())
                                        .commit();
                                WebViewProgressView resultListener = MlModelEnginePredictor.this.listener;
                                if (null != resultListener) {
                                    resultListener.onFailed(e);
                                }
                            }
                        }
                    };

                    int taskIndex = 0;
                    // Each batch is submitted with its own callback keyed by its index, wrapped so
                    // that the task's success or failure reaches the group listener.
                    for (Map<String, List<Number>> inputGroup : inputGroupList) {
                        TaskCallback<Object, Exception> callback = taskGroupListener.createCallback(taskIndex);
                        task.predict(bundle, inputGroup, outputNames, inputNames, new PredictCallbackAdapter(callback));
                        taskIndex++;
                    }
                } else {
                    //失败
                    AlitaMonitorCenter.getCenter().getMonitor()
                            .availabilityLogBuilder("AlitaModelInterpretSuccess", 0, AlitaBundleUtil.getBundleType(bundle.getBundleId()))
                            .errorCode(AlitaMonitorCenter.AlitaMonitorConst.ModelPredict.TAG_VALUE_ERROR_CODE_FAILED_FEATURE)
                            .bundleId(bundle.getBundleId())
                            .addTags("model_type", modelType)
                            .addTags("interpreter_type", interpreterType)
                            .addTags("bundle_version", bundle.getBundleVersion())
                            .commit();
                    if (null != listener) {
                        listener.onFailed(new Exception("engine count is cannot beyound limit"));
                    }
                }
            } else {
                //失败
                AlitaMonitorCenter.getCenter().getMonitor()
                        .availabilityLogBuilder("AlitaModelInterpretSuccess", 0, AlitaBundleUtil.getBundleType(bundle.getBundleId()))
                        .errorCode(AlitaMonitorCenter.AlitaMonitorConst.ModelPredict.TAG_VALUE_ERROR_CODE_FAILED_PREDICT)
                        .bundleId(bundle.getBundleId())
                        .addTags("model_type", modelType)
                        .addTags("interpreter_type", interpreterType)
                        .addTags("bundle_version", bundle.getBundleVersion())
                        .commit();
                // A null batch list reports the predict-failure code, unlike a null task, although
                // the listener gets the same message in both cases.
                if (null != listener) {
                    listener.onFailed(new Exception("engine count is cannot beyound limit"));
                }
            }
        } catch (Exception e) {
            // Routes every earlier exception to the shared failure handler, which also informs the
            // listener.
            onFeatureProcessFailed(e);
        }
    }
}
