/*
 * Tests how models reach a predictor and how that predictor reads its inputs, using a "sum"
 * runtime registered on the shared PredictorManager. The manager is given a direct executor, so
 * the predictor or error reaches the Outcome before predict returns. That predictor is then fed
 * named JSON inputs with declared shapes. The test checks the sum it reports, a shape mismatch,
 * and an input supplied only as a JSON string. A second test checks that a model of an
 * unregistered type, or a null model, fails with PredictorTypeNotFoundException.
 */
package com.meituan.android.common.aidata.ai.mlmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meituan.android.common.aidata.ai.bundle.model.BundleMeta;
import com.meituan.android.common.aidata.ai.bundle.model.BundleModel;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.ModelPredictor;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.PredictorManager;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.ResultCallback;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.base.BasePredictor;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.base.Predictor;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.bean.FeatureInputs;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.bean.ModelConfig;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.bean.TensorData;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.exception.PredictorTypeNotFoundException;
import com.meituan.android.common.aidata.ai.mlmodel.predictor.exception.TensorParseException;
import com.meituan.android.common.aidata.raptoruploader.BlueException;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ModelPredictTest {

    /** Runs submitted work at once, on the caller's thread. */
    static final class DirectExecutor extends AbstractExecutorService {
        @Override
        public void execute(Runnable command) {
            command.run();
        }

        /**
         * The lifecycle methods are never exercised: shutdown does nothing, isShutdown and
         * isTerminated always answer false, and awaitTermination answers true at once.
         */
        @Override
        public void shutdown() {
        }

        @Override
        public List<Runnable> shutdownNow() {
            return Collections.emptyList();
        }

        @Override
        public boolean isShutdown() {
            return false;
        }

        @Override
        public boolean isTerminated() {
            return false;
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) {
            return true;
        }
    }

    /** A runtime for "sum" models whose predictor answers the sum of its first input tensor. */
    static final class SumRuntime implements ModelPredictor {
        @Override
        public List<String> getNames() {
            return Collections.singletonList("sum");
        }

        @Override
        public void predict(BundleModel model, PredictCallback callback) {
            // The runtime hands back a predictor synchronously, so Outcome.predictor is set as
            // soon as manager.predict returns.
            callback.onSuccess(new BasePredictor() {
                @Override
                public void doPredict(MLContext mlc, List<TensorData> inputs, List<FeatureInputs.Feature> featureList,
                                      ResultCallback callback) {
                    float sum = 0;
                    // Only the first input tensor is read, and getFloatData must yield every
                    // element: for the 2x2 input it has to return all four values for the sum to
                    // reach 10.5.
                    for (float value : inputs.get(0).getFloatData()) {
                        sum += value;
                    }
                    // The float sum is boxed to a Float, which is why the test casts outputs to
                    // Float.
                    notifySuccess(callback, sum);
                }
            });
        }
    }

    /**
     * One class serves as both the runtime callback (receiving a Predictor) and the result
     * callback (receiving outputs or an error); each test makes a fresh one per call so fields
     * from an earlier call cannot leak into a later assertion.
     */
    static final class Outcome implements ModelPredictor.PredictCallback, ResultCallback {
        Predictor predictor;
        Object outputs;
        BlueException error;

        @Override
        public void onSuccess(Predictor predictor) {
            this.predictor = predictor;
        }

        @Override
        public void onSuccess(Object outputs) {
            this.outputs = outputs;
        }

        @Override
        public void onError(BlueException error) {
            this.error = error;
        }
    }

    /**
     * Builds a bare model with an empty meta, whose config name is the type string the manager
     * uses to pick a runtime.
     */
    private static BundleModel model(String type) {
        BundleModel model = new BundleModel(new BundleMeta());
        model.modelConfig = new ModelConfig();
        model.modelConfig.setName(type);
        return model;
    }

    /**
     * The manager hands a model to the runtime registered for its type, and that predictor turns
     * the named inputs into tensors before it runs; a missing input is a tensor error.
     */
    @Test
    public void predictorRunsOnParsedTensors() throws Exception {
        // Registration is done on the shared singleton, so it must come before predict for the
        // "sum" type to be found.
        PredictorManager.getInstance().register(new SumRuntime());
        Outcome made = new Outcome();
        PredictorManager.getInstance().predict(new DirectExecutor(), model("sum"), made);

        FeatureInputs.Feature input = new FeatureInputs.Feature();
        input.name = "clicks";
        input.shape = new int[]{2, 2};
        Map<String, JSONArray> values = new HashMap<>();
        // Trace: 1 + 2 + 3 + 4.5 = 10.5, matching the declared 2x2 shape.
        values.put("clicks", new JSONArray("[[1, 2], [3, 4.5]]"));
        Outcome ran = new Outcome();
        made.predictor.predict(new MLContext(), values, Collections.singletonList(input), null, null, ran);
        assertEquals(10.5f, (Float) ran.outputs, 0.001f);

        // Mutates the same Feature object: four values no longer fit shape {3}, so parsing fails
        // and the error names the "clicks" tensor.
        input.shape = new int[]{3};
        Outcome wrongShape = new Outcome();
        made.predictor.predict(new MLContext(), values, Collections.singletonList(input), null, null, wrongShape);
        assertTrue(wrongShape.error instanceof TensorParseException);
        assertEquals("clicks", ((TensorParseException) wrongShape.error).getTensorName());

        Outcome missing = new Outcome();
        made.predictor.predict(new MLContext(), new HashMap<String, JSONArray>(), Collections.singletonList(input),
                null, "{\"clicks\":[1, 2, 3]}", missing);
        assertEquals(6f, (Float) missing.outputs, 0.001f);
    }

    /** A model whose type no runtime runs, or without a type, fails on the executor. */
    @Test
    public void unknownModelTypeFails() {
        Outcome unknown = new Outcome();
        PredictorManager.getInstance().predict(new DirectExecutor(), model("xgboost"), unknown);
        assertTrue(unknown.error instanceof PredictorTypeNotFoundException);
        Outcome noModel = new Outcome();
        // A null model counts as having no type and gets the same exception as an unknown one.
        PredictorManager.getInstance().predict(new DirectExecutor(), null, noModel);
        assertTrue(noModel.error instanceof PredictorTypeNotFoundException);
    }
}
