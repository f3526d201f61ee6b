/*
 * Runs a sample's features through their operator rules and gathers the results into one map. The
 * constructor indexes configs by name and producers by every operator name they list;
 * processFeature then picks each feature's raw value for the sample, and processOneFeature either
 * converts it directly or starts the operator chain at the first rule through runOperator. Each
 * feature's outcome reaches a per-feature collector that fills a shared map under its lock, and
 * the last result to arrive delivers the map. Callbacks run on the given executor, or inline when
 * it is null.
 */
package com.sankuai.waimai.alita.core.mlmodel.preprocess;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.waimai.alita.core.mlmodel.operator.ListOperatorCallback;
import com.sankuai.waimai.alita.core.mlmodel.operator.Operator;
import com.sankuai.waimai.alita.core.mlmodel.operator.OperatorCallback;
import com.sankuai.waimai.alita.core.mlmodel.operator.OperatorProducer;
import com.sankuai.waimai.alita.core.mlmodel.operator.exception.OperatorNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Turns a model's raw feature values into number lists: each configured feature runs its operator
 * rules in order, then is padded or cut to its output size (FeatureProcessListener).
 */
public final class FeaturePreprocessor {

    /** Told the processed features of one sample, by feature name. */
    public interface PreprocessListener {
        void onSuccess(@Nullable Map<String, List<Number>> result);

        void onFailed(@Nullable Exception e);
    }

    /** Told the processed features of every sample, in sample order. */
    public interface PreprocessCallback {
        void onFeatureProcessSucceed(@Nullable List<Map<String, List<Number>>> features);

        void onFeatureProcessFailed(@Nullable Exception e);
    }

    /**
     * Returned by getTaskExecutor; processFeature uses the executor passed to it instead.
     */
    private final Executor taskExecutor;
    /**
     * Keyed by config name; a later config with the same name replaces an earlier one.
     */
    private final Map<String, AlitaMLFeatureProcessConfig> configs = new HashMap<>();
    private final Map<String, OperatorProducer> producers = new HashMap<>();

    public FeaturePreprocessor(@NonNull Executor taskExecutor,
                               @Nullable List<AlitaMLFeatureProcessConfig> configs,
                               @Nullable List<OperatorProducer> producers) {
        this.taskExecutor = taskExecutor;
        if (configs != null) {
            for (AlitaMLFeatureProcessConfig config : configs) {
                if (config != null) {
                    this.configs.put(config.getName(), config);
                }
            }
        }
        if (producers != null) {
            for (OperatorProducer producer : producers) {
                List<String> names = producer.getOpNames();
                if (names != null) {
                    for (String name : names) {
                        // Each operator name maps to the last producer that lists it, so a later
                        // producer wins for shared names.
                        this.producers.put(name, producer);
                    }
                }
            }
        }
    }

    @NonNull
    public Executor getTaskExecutor() {
        return taskExecutor;
    }

    /**
     * Processes the named features of sample index. A parameter that is a list holds one raw value
     * per sample; any other value serves every sample. The first failure fails the sample.
     */
    public void processFeature(final Executor executor, Map parameters, List featureNames, int index,
                               final PreprocessListener listener) {
        // A null or empty featureNames list counts as zero features and delivers an empty map at
        // once.
        final int total = featureNames == null ? 0 : featureNames.size();
        final Map<String, List<Number>> processed = new HashMap<>();
        // A one-element array lets the anonymous callbacks set the flag, which is read and written
        // only while holding the processed lock.
        final boolean[] failed = new boolean[1];
        if (total == 0) {
            run(executor, new MapCallbackRunnable(listener, processed));
            return;
        }
        for (Object item : featureNames) {
            final String name = String.valueOf(item);
            final AlitaMLFeatureProcessConfig config = configs.get(name);
            // Each feature gets its own collector, and all share processed and failed, so results
            // may arrive in any order and on any thread.
            OperatorCallback collector = new OperatorCallback() {
                @Override
                public void onSuccess(@Nullable List<Number> result) {
                    synchronized (processed) {
                        if (failed[0]) {
                            return;
                        }
                        processed.put(name, result);
                        // Completion is counted by map size: with featureNames [a, b], the second
                        // success brings the size to 2 and delivers the map.
                        if (processed.size() < total) {
                            return;
                        }
                    }
                    // Delivery happens outside the lock, so the listener never runs while holding
                    // it.
                    run(executor, new MapCallbackRunnable(listener, processed));
                }

                @Override
                public void onFailed(@Nullable Exception e) {
                    synchronized (processed) {
                        if (failed[0]) {
                            return;
                        }
                        // Once set, every later success or failure for this sample returns early,
                        // so the listener hears at most one failure and no success after it.
                        failed[0] = true;
                    }
                    // Unlike success, the failure is handed to the listener on the current thread
                    // without going through run.
                    listener.onFailed(e);
                }
            };
            if (config == null) {
                // A feature with no config fails the whole sample; the loop carries on, but the
                // failed flag then discards the other features' results.
                collector.onFailed(new Exception("feature config not found: " + name));
                continue;
            }
            Object raw = parameters == null ? null
                    : parameters.get(TextUtils.isEmpty(config.getFeature()) ? name : config.getFeature());
            // Per-sample pick: with raw [[1,2],[3,4]] and index 1 the value becomes [3,4]; with
            // raw [5,6], whose elements are not lists, or with an index past the end, the whole
            // value is used as is.
            if (raw instanceof List && index < ((List) raw).size() && ((List) raw).get(index) instanceof List) {
                raw = ((List) raw).get(index);
            }
            processOneFeature(executor, config, raw, new FeatureProcessListener(this, config, executor, collector));
        }
    }

    private void processOneFeature(Executor executor, AlitaMLFeatureProcessConfig config, Object raw,
                                   OperatorCallback callback) {
        // A missing value fails through the executor, like any other result.
        if (raw == null) {
            notifyFailed(executor, callback, new Exception("feature value not found: " + config.getName()));
            return;
        }
        List<Operator> rules = config.getRules();
        if (rules == null || rules.isEmpty()) {
            // With no rules the value passes through: a list is copied into a new list, a single
            // Number becomes a one-element list, and anything else fails.
            if (raw instanceof List) {
                notifySuccess(executor, callback, new ArrayList<Number>((List) raw));
            } else if (raw instanceof Number) {
                List<Number> single = new ArrayList<>();
                single.add((Number) raw);
                notifySuccess(executor, callback, single);
            } else {
                notifyFailed(executor, callback, new Exception("result type is not Number"));
            }
            return;
        }
        // Only the first rule runs here; the chain listener is given a step counter starting at
        // {0}, the rule count and the rules.
        runOperator(executor, raw, rules.get(0),
                new OperatorChainListener(this, new int[]{0}, rules.size(), rules, executor, callback));
    }

    /** Runs one operator step through the producer that names it. */
    public void runOperator(Executor executor, Object input, Operator operator, ListOperatorCallback callback) {
        OperatorProducer producer = operator == null ? null : producers.get(operator.name);
        // A null operator or an unknown name fails with OperatorNotFoundException at once, on the
        // caller's thread.
        if (producer == null) {
            callback.onFailed(new OperatorNotFoundException(operator == null ? null : operator.name));
            return;
        }
        producer.operate(input, operator, callback);
    }

    public boolean containsOnly(List<?> list, Class<?> type) {
        // Returns true for an empty list, and false for a null element, since isInstance(null) is
        // false.
        for (Object item : list) {
            if (!type.isInstance(item)) {
                return false;
            }
        }
        return true;
    }

    public void notifySuccess(Executor executor, final OperatorCallback callback, final List<Number> result) {
        run(executor, new Runnable() {
            @Override
            public void run() {
                // The callback gets a fresh copy, so it can change the list without touching
                // result.
                callback.onSuccess(new ArrayList<>(result));
            }
        });
    }

    public void notifyFailed(Executor executor, final OperatorCallback callback, final Exception e) {
        run(executor, new Runnable() {
            @Override
            public void run() {
                callback.onFailed(e);
            }
        });
    }

    public void notifyPreprocessFailed(Executor executor, final PreprocessCallback callback, final Exception e) {
        run(executor, new Runnable() {
            @Override
            public void run() {
                callback.onFeatureProcessFailed(e);
            }
        });
    }

    private static void run(Executor executor, Runnable runnable) {
        // With a null executor the runnable runs inline, so callbacks can fire before the calling
        // method returns.
        if (executor != null) {
            executor.execute(runnable);
        } else {
            runnable.run();
        }
    }
}
