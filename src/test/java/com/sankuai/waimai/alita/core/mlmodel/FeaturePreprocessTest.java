/*
 * Tests batch feature preprocessing for ML models. Once FeatureBatchCallback receives the extra
 * features, it has the FeaturePreprocessor run each sample's configured features through operator
 * rules served by OperatorProducers. Each list is then fitted to its outSize, the extra features
 * are merged in, and the whole batch goes to a PreprocessCallback. A QueueExecutor holds all
 * scheduled work until drain is called, so the results appear only after the test drains it.
 */
package com.sankuai.waimai.alita.core.mlmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sankuai.waimai.alita.core.mlmodel.operator.ListOperatorCallback;
import com.sankuai.waimai.alita.core.mlmodel.operator.Operator;
import com.sankuai.waimai.alita.core.mlmodel.operator.OperatorProducer;
import com.sankuai.waimai.alita.core.mlmodel.preprocess.AlitaMLFeatureProcessConfig;
import com.sankuai.waimai.alita.core.mlmodel.preprocess.FeatureBatchCallback;
import com.sankuai.waimai.alita.core.mlmodel.preprocess.FeaturePreprocessor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class FeaturePreprocessTest {

    /** Runs queued work only when drained, as a task thread would after the caller returns. */
    static final class QueueExecutor implements Executor {
        /**
         * Tasks run in the order they were queued. drain also runs tasks that queued tasks add,
         * because it loops until the queue is empty.
         */
        final ArrayDeque<Runnable> queue = new ArrayDeque<>();

        @Override
        public void execute(Runnable command) {
            queue.add(command);
        }

        void drain() {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    /** Multiplies every number by its first parameter. */
    static final class ScaleProducer implements OperatorProducer {
        @Override
        public List<String> getOpNames() {
            return Collections.singletonList("scale");
        }

        @Override
        public void operate(Object feature, Operator operator, ListOperatorCallback callback) {
            // The factor is the first opParams entry, for example 10 in the rule used below.
            // Results are doubles, so 1 becomes 10.0.
            double factor = ((Number) operator.params.get(0)).doubleValue();
            List<Object> out = new ArrayList<>();
            for (Object value : (List<?>) feature) {
                out.add(((Number) value).doubleValue() * factor);
            }
            // The whole scaled list goes back through a single onSuccess call.
            callback.onSuccess(out);
        }
    }

    static final class Result implements FeaturePreprocessor.PreprocessCallback {
        List<Map<String, List<Number>>> features;
        Exception error;

        @Override
        public void onFeatureProcessSucceed(List<Map<String, List<Number>>> features) {
            this.features = features;
        }

        @Override
        public void onFeatureProcessFailed(Exception e) {
            this.error = e;
        }
    }

    /**
     * age gets outSize 3 and the given rules; tags gets outSize 2 and no rules. The only producer
     * serves the operator name scale.
     */
    private static FeaturePreprocessor preprocessor(QueueExecutor executor, String ageRules) throws Exception {
        List<AlitaMLFeatureProcessConfig> configs = Arrays.asList(
                AlitaMLFeatureProcessConfig.fromJson(new JSONObject(
                        "{\"name\":\"age\",\"outSize\":3,\"rules\":" + ageRules + "}")),
                AlitaMLFeatureProcessConfig.fromJson(new JSONObject("{\"name\":\"tags\",\"outSize\":2}")));
        return new FeaturePreprocessor(executor, configs,
                Collections.<OperatorProducer>singletonList(new ScaleProducer()));
    }

    /**
     * Each sample's features run their operator rules, are padded or cut to their output size,
     * and carry the extra features; samples come back in index order.
     */
    @Test
    public void batchPreprocessesEverySampleInOrder() throws Exception {
        QueueExecutor executor = new QueueExecutor();
        FeaturePreprocessor preprocessor = preprocessor(executor, "[{\"opName\":\"scale\",\"opParams\":[10]}]");
        Map<String, Object> parameters = new HashMap<>();
        // age holds one list per sample: [1, 2] for sample 0 and [3, 4] for sample 1. tags is a
        // flat list, yet sample 1 still gets it cut to [5, 6], so the whole flat value is used for
        // that sample.
        parameters.put("age", Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3, 4)));
        parameters.put("tags", Arrays.asList(5, 6, 7));
        Result result = new Result();
        Map<String, List<Number>> extra = new HashMap<>();
        extra.put("extra", Collections.<Number>singletonList(9));

        // 2 is the sample count, and the list names the parameters that are features. onSuccess
        // hands over the extra features and puts the work on the executor.
        new FeatureBatchCallback(preprocessor, executor, result, 2, parameters, Arrays.asList("age", "tags"))
                .onSuccess(extra);
        executor.drain();

        assertNull(result.error);
        assertEquals(2, result.features.size());
        // For sample 0, [1, 2] scaled by 10 is [10.0, 20.0], which is then padded with an integer
        // 0 up to outSize 3.
        assertEquals(Arrays.<Number>asList(10.0, 20.0, 0), result.features.get(0).get("age"));
        assertEquals(Arrays.<Number>asList(30.0, 40.0, 0), result.features.get(1).get("age"));
        // [5, 6, 7] is cut to outSize 2 and keeps the first two values, unscaled because tags has
        // no rules.
        assertEquals(Arrays.<Number>asList(5, 6), result.features.get(1).get("tags"));
        // The extra feature appears in sample 0's map exactly as given.
        assertEquals(Collections.<Number>singletonList(9), result.features.get(0).get("extra"));
    }

    /** An operator no producer runs fails every sample, and so the whole batch. */
    @Test
    public void unknownOperatorFailsTheBatch() throws Exception {
        QueueExecutor executor = new QueueExecutor();
        // No producer lists the operator name log, so nothing can run this rule.
        FeaturePreprocessor preprocessor = preprocessor(executor, "[{\"opName\":\"log\"}]");
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("age", Arrays.asList(1, 2));
        parameters.put("tags", Arrays.asList(5, 6));
        Result result = new Result();

        new FeatureBatchCallback(preprocessor, executor, result, 1, parameters, Arrays.asList("age", "tags"))
                .onSuccess(null);
        executor.drain();

        assertNull(result.features);
        // With every sample failed, the batch reports "result is empty" and the success callback
        // is never called.
        assertEquals("result is empty", result.error.getMessage());
    }
}
