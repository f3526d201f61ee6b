/*
 * Generic holder that pairs a list of values with two counts, a feature size and a value size,
 * which callers set separately. Nothing here ties either count to the list's length.
 */
package com.meituan.android.common.aidata.ai.mlmodel.predictor.bean;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class FeatureValueList<T> {

    @NonNull
    public final ArrayList<T> values;
    public int featureSize;
    public int valueSize;

    public FeatureValueList() {
        this(0);
    }

    /**
     * The list starts with the given capacity, zero for the no-argument constructor, and grows as
     * values are added.
     */
    public FeatureValueList(int initialCapacity) {
        values = new ArrayList<>(initialCapacity);
    }

    public final int getFeatureSize() {
        return featureSize;
    }
    public final int getValueSize() {
        return valueSize;
    }
    @NonNull
    public final List<T> getValues() {
        // Returns the backing list itself, not a copy, so callers fill and read it in place.
        return values;
    }

    public final void setFeatureSize(int featureSize) {
        this.featureSize = featureSize;
    }

    public final void setValueSize(int valueSize) {
        this.valueSize = valueSize;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("values: ").append(values)
                .append(", featureSize: ").append(featureSize)
                .append(", valueSize: ").append(valueSize);
        return sb.toString();
    }
}
