/*
 * Drives MlModelEnginePredictor from a list of feature samples to the callback it was built with.
 * The predictor finds its task through the TaskManager singleton by bundle id, and the test runs
 * the queued work on a hand-run executor. The first test registers a task under "ml_rank" that
 * doubles each batch's "x" values, runs the queued work with drain, and checks for one output row
 * per sample in input order. The second test checks the failure for an unregistered bundle id and
 * for samples whose feature keys differ. The registration is made on shared singleton state and is
 * not removed here.
 */
package com.sankuai.waimai.alita.core.mlmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sankuai.waimai.alita.bundle.model.AlitaBundle;
import com.sankuai.waimai.alita.core.dataupload.feature.FeatureUploader;
import com.sankuai.waimai.alita.core.mlmodel.predictor.FeatureBatcher;
import com.sankuai.waimai.alita.core.mlmodel.predictor.MlModelEnginePredictor;
import com.sankuai.waimai.alita.core.mlmodel.predictor.WebViewProgressView;
import com.sankuai.waimai.alita.core.mlmodel.predictor.task.PredictTask;
import com.sankuai.waimai.alita.core.mlmodel.predictor.task.TaskManager;
import com.sankuai.waimai.alita.core.monitor.IRuntimeMonitor;

import org.json.JSONArray;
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
public class MlModelPredictTest {

    /**
     * Executor that only queues what it is given, so nothing the predictor submits runs until the
     * test calls drain; the work then runs on the test thread at a point the test chooses.
     */
    static final class QueueExecutor implements Executor {
        final ArrayDeque<Runnable> queue = new ArrayDeque<>();

        @Override
        public void execute(Runnable command) {
            queue.add(command);
        }

        /**
         * Runs queued commands first in, first out until the queue is empty, including any that a
         * running command adds, because the loop re-checks the queue after each one.
         */
        void drain() {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    /** Answers each batch's "x" values doubled, as the output "y". */
    static final class DoublingTask implements PredictTask {
        /**
         * Reads only the batch's "x" list, so a batch without "x" throws a NullPointerException
         * inside the try and reaches onFailed instead of escaping. For example, a batch with x =
         * [1, 2] gives {"y":[2.0,4.0]} to onSuccess.
         */
        @Override
        public void predict(AlitaBundle bundle, Map<String, List<Number>> batch, List<String> outputNames,
                            List<String> inputNames, WebViewProgressView callback) {
            try {
                JSONArray y = new JSONArray();
                for (Number x : batch.get("x")) {
                    y.put(x.doubleValue() * 2);
                }
                callback.onSuccess(new JSONObject().put("y", y));
            } catch (Exception e) {
                callback.onFailed(e);
            }
        }
    }

    /**
     * Keeps the last success value and the last error; a field that is still null means that
     * callback never fired.
     */
    static final class Outcome implements WebViewProgressView {
        Object result;
        Exception error;

        @Override
        public void onSuccess(Object result) {
            this.result = result;
        }

        @Override
        public void onFailed(Exception e) {
            this.error = e;
        }
    }

    /**
     * Performance monitor whose step and commit do nothing, so the predictor can report timings
     * without any effect.
     */
    static final class NoTiming implements IRuntimeMonitor.PerformanceMonitorTask {
        @Override
        public void step(String name) {
        }

        @Override
        public void commit() {
        }
    }

    /**
     * The id is also the key the doubling task is registered under. With batch size 2, three
     * samples make two batches, and the second one holds a single real sample. Model and
     * modelConfig are given fresh objects rather than left unset.
     */
    private static AlitaBundle bundle(String id) {
        AlitaBundle bundle = new AlitaBundle();
        bundle.bundleId = id;
        bundle.model = new AlitaBundle.Model();
        bundle.modelConfig = new AlitaBundle.ModelConfig();
        bundle.modelConfig.batchConfig.batchSize = 2;
        return bundle;
    }

    /**
     * Makes one sample per argument, each a map holding the single feature "x" with a one-element
     * list; each map is a HashMap, so a test can add a key to it, as the second test does with
     * "z".
     */
    private static List<Map<String, List<Number>>> samples(Number... xs) {
        List<Map<String, List<Number>>> samples = new ArrayList<>();
        for (Number x : xs) {
            Map<String, List<Number>> sample = new HashMap<>();
            sample.put("x", new ArrayList<Number>(Collections.singletonList(x)));
            samples.add(sample);
        }
        return samples;
    }

    /**
     * Samples are padded to whole batches, each batch runs on the bundle's interpreter, and the
     * outputs come back one row per real sample, in sample order.
     */
    @Test
    public void predictsPaddedBatchesInOrder() throws Exception {
        // Registers on the shared TaskManager under the same id that bundle("ml_rank") carries
        // below.
        TaskManager.getInstance().putTask("ml_rank", new DoublingTask());
        QueueExecutor executor = new QueueExecutor();
        Outcome outcome = new Outcome();
        new MlModelEnginePredictor(new FeatureBatcher(), bundle("ml_rank"), new FeatureUploader(), new NoTiming(),
                executor, "tf", "local", outcome).onFeatureProcessSucceed(samples(1, 2, 3));
        // Results exist only once drain has run the work that the call above handed to the
        // executor.
        executor.drain();

        // Samples 1, 2 and 3 split into batches [1, 2] and [3] plus padding; only three rows come
        // back, whose "y" values are 2.0, 4.0 and 6.0 in sample order.
        JSONArray rows = (JSONArray) outcome.result;
        assertEquals(3, rows.length());
        assertEquals(Arrays.asList(2.0, 4.0, 6.0), Arrays.asList(rows.getJSONObject(0).getJSONArray("y").getDouble(0),
                rows.getJSONObject(1).getJSONArray("y").getDouble(0), rows.getJSONObject(2).getJSONArray("y").getDouble(0)));
    }

    /** Without an interpreter for the bundle, or with samples of unlike features, nothing runs. */
    @Test
    public void failsWithoutInterpreterOrOnUnlikeSamples() {
        // Nothing is registered under "ml_none"; the error is already set without any drain, so
        // this failure is reported before any work reaches the executor.
        Outcome noTask = new Outcome();
        new MlModelEnginePredictor(new FeatureBatcher(), bundle("ml_none"), new FeatureUploader(), new NoTiming(),
                new QueueExecutor(), "tf", "local", noTask).onFeatureProcessSucceed(samples(1, 2));
        assertEquals("engine count is cannot beyound limit", noTask.error.getMessage());

        // The second sample gains a "z" feature, so the two samples no longer share one key set;
        // with no drain, the error is already set and result stays null.
        List<Map<String, List<Number>>> unlike = samples(1, 2);
        unlike.get(1).put("z", new ArrayList<Number>(Collections.singletonList(5)));
        Outcome invalid = new Outcome();
        new MlModelEnginePredictor(new FeatureBatcher(), bundle("ml_rank"), new FeatureUploader(), new NoTiming(),
                new QueueExecutor(), "tf", "local", invalid).onFeatureProcessSucceed(unlike);
        assertNull(invalid.result);
        assertEquals("samples have different features", invalid.error.getMessage());
    }
}
