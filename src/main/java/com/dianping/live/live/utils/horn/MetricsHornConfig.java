/*
 * Singleton remote config of reporting switches for player metrics, loaded from
 * mlive_metrics_config_android through the base class. No field has an initializer, so every
 * switch is off and jsFpsPeriod is 0 when its key is missing.
 */
package com.dianping.live.live.utils.horn;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class MetricsHornConfig extends BaseHornConfig<MetricsHornConfig.Config> {

    public MetricsHornConfig(String fileName, Class<? extends Config> clazz) {
        super(fileName, clazz);
    }

    /**
     * Kept from shrinking so Gson can map the remote keys onto these fields by their serialized
     * names.
     */
    @Keep
    public static class Config {

        @SerializedName("exit_wait_time")
        public boolean exitWaitTime;

        //是否上报播放失败原因
        @SerializedName("play_fail_code")
        public boolean playFailCode;

        //是否上报播放成功
        @SerializedName("play_success")
        public boolean playSuccess;

        @SerializedName("js_fps")
        public boolean jsFps;

        @SerializedName("js_fps_period")
        public int jsFpsPeriod;

        @SerializedName("fft")
        public boolean fft;

        //音频焦点上报日志开关
        @SerializedName("audioFocusKey")
        public boolean audioFocusKey;

        //是否上报开关
        @SerializedName("isOpen")
        public boolean isOpen;
    }

    private static class InstanceHolder {
        private static final MetricsHornConfig INSTANCE = new MetricsHornConfig("mlive_metrics_config_android", MetricsHornConfig.Config.class);
    }

    public static MetricsHornConfig getInstance() {
        return MetricsHornConfig.InstanceHolder.INSTANCE;
    }
}
