/*
 * Singleton remote config for live-room optimization, loaded from mlive_room_optimize_config
 * through the base class. It carries one switch for first-frame flicker optimization.
 */
package com.dianping.live.live.utils.horn;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class MLiveFFTOptimizationHornConfig extends BaseHornConfig<MLiveFFTOptimizationHornConfig.Config> {

    public MLiveFFTOptimizationHornConfig(String fileName, Class<? extends Config> clazz) {
        super(fileName, clazz);
    }

    @Keep
    public static class Config {

        /**
         * Read from the key fftOptimizeStrategyFlickerOpt; false when the key is absent.
         */
        @SerializedName("fftOptimizeStrategyFlickerOpt")
        public boolean isFFTFlickerOptimizationEnable = false;

    }

    private static class InstanceHolder {

        private static final MLiveFFTOptimizationHornConfig INSTANCE = new MLiveFFTOptimizationHornConfig("mlive_room_optimize_config", Config.class);
    }

    public static MLiveFFTOptimizationHornConfig getInstance() {
        return MLiveFFTOptimizationHornConfig.InstanceHolder.INSTANCE;
    }
}
