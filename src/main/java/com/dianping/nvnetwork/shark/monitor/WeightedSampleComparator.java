/*
 * Orders RttSampleWindow.WeightedSample objects by ascending value only, ignoring weight;
 * getPercentileRtt needs this order before it accumulates weights. As a raw Comparator it casts
 * its arguments, so other element types throw ClassCastException.
 */
package com.dianping.nvnetwork.shark.monitor;

import java.util.Comparator;

public final class WeightedSampleComparator implements Comparator {
    /**
     * Holds no state, so a single shared instance serves every sort.
     */
    public static final WeightedSampleComparator INSTANCE = new WeightedSampleComparator();

    @Override
    public final int compare(Object o1, Object o2) {
        final RttSampleWindow.WeightedSample sample1 = (RttSampleWindow.WeightedSample) o1;
        final RttSampleWindow.WeightedSample sample2 = (RttSampleWindow.WeightedSample) o2;

        return Double.compare(sample1.value, sample2.value);
    }
}
