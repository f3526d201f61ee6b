/*
 * Decides randomly whether an event is sampled at a given rate.
 */
package com.dianping.networklog.util;

import java.util.Random;

/**
 * 随机抽样
 */
public final class RandomSampler {

    public static final Random random = new Random();

    public static boolean shouldSample(final double rate) {
        if (rate <= 0) {
            return false;
        }
        if (rate >= 1) {
            return true;
        }
        // Example: 0.05 scales to 50 with multiplier 1000, so nextInt(1000) below 50 passes;
        // multiplier stops growing at 1000000000.
        int multiplier = 1;
        double targetValue = rate;
        while (targetValue < 10) {
            targetValue *= 10;
            if (multiplier >= 1000000000) {
                break;
            }
            multiplier *= 10;
        }
        int n = random.nextInt(multiplier);
        return n < targetValue;
    }

}
