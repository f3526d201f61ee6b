/*
 * Adapts a preprocess listener onto one item callback of a task group, merging a fixed extra map
 * into each successful result.
 */
package com.sankuai.waimai.alita.core.mlmodel.preprocess;

import androidx.annotation.Nullable;

import com.sankuai.waimai.alita.core.tasklistener.TaskCallback;
import com.sankuai.waimai.alita.core.tasklistener.TaskGroupListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MergeMapListener implements FeaturePreprocessor.PreprocessListener {

    public final Map extra;
    public final TaskCallback taskCallback;

    public MergeMapListener(Map extra, TaskCallback taskCallback) {
        this.extra = extra;
        this.taskCallback = taskCallback;
    }

    @Override
    public final void onFailed(@Nullable Exception e) {
        ((TaskGroupListener.ItemCallback) taskCallback).onFailed(e);
    }

    @Override
    public final void onSuccess(@Nullable Map<String, List<Number>> result) {
        // The extra entries override those of the result
        Map map = new HashMap();
        // A fresh HashMap is built on every call, so neither the incoming result nor extra is
        // modified. A null on either side just adds no entries, and the item callback always
        // receives a non-null map.
        if (result != null) {
            map.putAll(result);
        }
        if (extra != null) {
            map.putAll(extra);
        }
        ((TaskGroupListener.ItemCallback) taskCallback).onSuccess(map);
    }
}
