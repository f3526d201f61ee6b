/*
 * Fans one preprocess result out into count indexed feature tasks and gathers their outputs back
 * into an ordered list. When onSuccess receives the shared map, it builds a TaskGroupListener on
 * the preprocessor's task executor, registers one callback for each index from 0 to count-1, and
 * starts processFeature for each index through a MergeMapListener that folds the shared map into
 * that task's output. Once the group succeeds, results are placed by index and handed to the
 * callback through NotifySuccessRunnable on the stored executor. Failures at either stage go to
 * notifyPreprocessFailed.
 */
package com.sankuai.waimai.alita.core.mlmodel.preprocess;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.waimai.alita.core.tasklistener.TaskCallback;
import com.sankuai.waimai.alita.core.tasklistener.TaskGroupListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

public final class FeatureBatchCallback implements FeaturePreprocessor.PreprocessListener {

    public final FeaturePreprocessor preprocessor;

    public final Executor executor;

    public final FeaturePreprocessor.PreprocessCallback callback;

    public final int count;

    public final Map parameters;

    public final List featureNames;

    public FeatureBatchCallback(FeaturePreprocessor preprocessor, Executor executor, FeaturePreprocessor.PreprocessCallback callback, int count, Map parameters, List featureNames) {
        this.preprocessor = preprocessor;
        this.executor = executor;
        this.callback = callback;
        this.count = count;
        this.parameters = parameters;
        this.featureNames = featureNames;
    }

    @Override
    public final void onFailed(@Nullable Exception e) {
        // A failure before the fan-out is reported once, and no per-index tasks are started.
        preprocessor.notifyPreprocessFailed(executor, callback, e);
    }

    @Override
    public final void onSuccess(@Nullable Map<String, List<Number>> result) {
        TaskGroupListener<Number, Map<String, List<Number>>, Exception> taskListener = new TaskGroupListener<Number, Map<String, List<Number>>, Exception>(preprocessor.getTaskExecutor()) {
            @Override
            public final void onSuccess(@NonNull Map<Number, TaskResult<Map<String, List<Number>>>> results) {
                // Place each task's result at the position given by its index key
                List<Map<String, List<Number>>> orderedResults = new ArrayList<>(Collections.<Map<String, List<Number>>>nCopies(results.size(), null));
                boolean hasResult = false;
                for (Map.Entry<Number, TaskResult<Map<String, List<Number>>>> entry : results.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    Number key = entry.getKey();
                    TaskResult<Map<String, List<Number>>> value = entry.getValue();
                    if (key == null || value == null) {
                        continue;
                    }
                    int index = key.intValue();
                    Map<String, List<Number>> result = value.result;
                    // The list is sized from the number of results, not from count, so a key
                    // outside 0 to size-1 is dropped: with keys 0 and 2 only, the list has two
                    // slots, key 2 is skipped and slot 1 stays null.
                    if (index >= 0 && index < orderedResults.size() && result != null) {
                        orderedResults.set(index, result);
                        hasResult = true;
                    }
                }
                // The batch fails only when no slot was filled; a partly filled list with null
                // slots still goes to the callback.
                if (!hasResult) {
                    FeatureBatchCallback.this.preprocessor.notifyPreprocessFailed(FeatureBatchCallback.this.executor, FeatureBatchCallback.this.callback, new Exception("result is empty"));
                    return;
                }
                Objects.requireNonNull(FeatureBatchCallback.this.preprocessor);
                FeatureBatchCallback.this.executor.execute(new NotifySuccessRunnable(FeatureBatchCallback.this.callback, orderedResults));
            }
        };
        // Callback i is created before task i starts, and each task's merged map is reported under
        // key i.
        for (int i = 0; i < count; i++) {
            TaskCallback<Map<String, List<Number>>, Exception> taskCallback = taskListener.createCallback(i);
            preprocessor.processFeature(preprocessor.getTaskExecutor(), parameters, featureNames, i, new MergeMapListener(result, taskCallback));
        }
    }
}
