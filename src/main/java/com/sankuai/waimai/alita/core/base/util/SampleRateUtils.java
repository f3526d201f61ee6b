package com.sankuai.waimai.alita.core.base.util;

import java.util.Random;

/** Sampling by percentage. */
public final class SampleRateUtils {
    private static final Random RANDOM = new Random();

    private SampleRateUtils() {
    }

    /** True for rate percent of the calls: 0 or less never, 100 or more always. */
    public static boolean isSampled(int rate) {
        return rate > 0 && RANDOM.nextInt(100) < rate;
    }
}
