/*
 * Keeps bounded, newest-first RttSample lists under int keys and derives summary RTTs from them.
 * addSample files each sample under its network type. Both readers take the key to read and weight
 * samples by halving per whole second of age. Nothing is synchronized, so callers keep all access
 * on one thread.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.util.SparseArray;

import com.dianping.nvnetwork.shark.monitor.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 网络采样以及状况评估
 */
public final class RttSampleWindow {

    public final SparseArray<LinkedList<RttSample>> rttSamples = new SparseArray<>(8);
    /**
     * Total across all lists; only addSample and clear change it.
     */
    public int sampleCount;

    public final class WeightedSample {

        public double weight;
        public double value;

        public WeightedSample(double weight, double value) {
            this.weight = weight;
            this.value = value;
        }

    }

    /**
     * Returns a weighted percentile over samples at most 5 s old, with weight 0.5^(whole seconds
     * of age). The samples are sorted by RTT, and the first value whose running weight reaches
     * percentile/100 of the total is returned. Example for p50: 100 (w 1), 200 (w 0.5) and 300 (w
     * 0.25) give threshold 0.875, so the method returns 100. A missing list, a percentile outside
     * 1..100, or no recent sample yields 0.
     */
    public final double getPercentileRtt(int percentile, int category) {
        LinkedList<RttSample> samples = rttSamples.get(category);
        if (samples == null || samples.isEmpty()) {
            return 0;
        }
        if (percentile <= 0 || percentile > 100) {
            return 0;
        }

        final long timeLimit = NetworkUtil.elapsedMillis() - 5000L;

        final List<WeightedSample> wss = new ArrayList<>();
        wss.clear();


        long currentSystemTime = NetworkUtil.elapsedMillis();
        double weight;
        double TotalWeight = 0;

        for (RttSample item : samples) {

            if (item.getTimestamp() < timeLimit) {
                continue;
            }

            int shift = (int) ((currentSystemTime - item.getTimestamp()) / 1000);

            weight = 1.0 * Math.pow(0.5, shift);
            // Clamps to at most 1, so a sample stamped after now (negative shift) cannot outweigh
            // current ones.
            weight = Math.max(Double.MIN_NORMAL, Math.min(1.0, weight));

            wss.add(new WeightedSample(weight, item.getRtt()));

            TotalWeight += weight;
        }

        Collections.sort(wss, WeightedSampleComparator.INSTANCE);

        if (wss.isEmpty()){
            return 0.0;
        }

        // 找到百分数对应的值
        double fraction = 1.0 * percentile / 100;
        double threshold = fraction * TotalWeight;
        double cumulative = 0.0;

        for (WeightedSample ws : wss) {
            double value = ws.value;
            cumulative += ws.weight;
            if (cumulative >= threshold) {
                return value;
            }
        }

        // 如果循环结束后都没有找到目标，返回最后一个样本的值
        return wss.get(wss.size() - 1).value;
    }

    /**
     * Returns a weighted mean with weight 1/2^shift. The loop stops at the first sample older than
     * 5 whole seconds or stamped after currentSystemTime, which relies on newest-first order.
     * Example: 100 at 0 s and 200 at 1 s give 200/1.5 ≈ 133.3.
     */
    public final double getDecayedRtt(long currentSystemTime, int category) {
        LinkedList<RttSample> samples = rttSamples.get(category);
        if (samples == null || samples.isEmpty()) {
            return 0;
        }
        double additionWindowWeight, additionRttWeight, totalWindowRtt = 0.0, totalWeight = 0.0;
        for (RttSample item : samples) {
            int shift = (int)((currentSystemTime - item.getTimestamp()) / 1000);
            if (shift > 5 || shift < 0) {
                break;
            }
            additionWindowWeight = 1.0 / Math.pow(2, shift);
            additionRttWeight = item.getRtt() * additionWindowWeight;
            totalWeight += additionWindowWeight;
            totalWindowRtt += additionRttWeight;
        }
        if (totalWeight != 0.0) {
            return totalWindowRtt / totalWeight;
        } else {
            return 0.0;
        }
    }

    /**
     * Drops the tail (oldest) before inserting at the head, so a list never exceeds maxSize.
     * maxSize must be at least 1.
     */
    public final void addSample(RttSample sample, int maxSize) {
        LinkedList<RttSample> samples = rttSamples.get(sample.getNetworkType());
        if (samples == null) {
            samples = new LinkedList<>();
            rttSamples.put(sample.getNetworkType(), samples);
        }

        if (samples.size() >= maxSize) {
            samples.removeLast();
            sampleCount--;
        }

        samples.addFirst(sample);
        sampleCount++;
    }

    public final void clear() {
        rttSamples.clear();
        sampleCount = 0;
    }


    public final int getSampleCount() {
        return sampleCount;
    }
}
