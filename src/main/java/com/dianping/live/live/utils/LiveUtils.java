package com.dianping.live.live.utils;

import android.content.Context;

import com.dianping.live.live.utils.horn.FFTOptimizationHornConfig;

/** Helpers of the live module. */
public final class LiveUtils {

    private LiveUtils() {
    }

    /** Whether the float window's player pauses in the background: the pause config's global flag. */
    public static boolean shouldPauseInFloat(Context context) {
        return FFTOptimizationHornConfig.getInstance().shouldPauseInBackground(null);
    }
}
