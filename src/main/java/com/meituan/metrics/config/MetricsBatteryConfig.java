/*
 * Holds the battery monitoring settings that Gson fills from a JSON document, with one field per
 * feature keyed by its serialized name. Most features share BatteryBean's enable flag and rate,
 * and subclasses add their own settings; thermal guarding, power weights and score curves use
 * separate types. Field initializers supply the defaults, so keys missing from the JSON keep them,
 * while fields without an initializer stay null or zero. @Keep preserves class and field names
 * under code shrinking, which reflective deserialization depends on. The two getters at the end
 * clamp values before callers use them.
 */
package com.meituan.metrics.config;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/* 电量监控服务设置项 */
@Keep
public class MetricsBatteryConfig {

    /**
     * Each feature field starts as a non-null instance, so a JSON document that omits the key
     * still leaves a bean with enable false; a key explicitly set to null replaces it with null,
     * which is why the getters below still check for null.
     */
    @SerializedName("batteryEnable")
    public BatteryBean batteryEnable = new BatteryBean();

    @SerializedName("bgLongActivity")
    public BgLongActivity bgLongActivity = new BgLongActivity();

    @SerializedName("thermalException")
    public ThermalException thermalException = new ThermalException();

    /**
     * Features that need nothing beyond enable and rate reuse the plain BatteryBean type.
     */
    @SerializedName("cpuException")
    public BatteryBean cpuException = new BatteryBean();

    @SerializedName("powerDownException")
    public PowerDownException powerDownException = new PowerDownException();

    @SerializedName("fgElectricException")
    public BatteryBean fgElectricException = new BatteryBean();

    @SerializedName("hardWareException")
    public BatteryBean hardWareException = new BatteryBean();

    @SerializedName("powerLevelStatistics")
    public PowerLevelStatistics powerLevelStatistics = new PowerLevelStatistics();

    @SerializedName("msiBridgeCount")
    public BatteryBean msiBridgeCount = new BatteryBean();

    @SerializedName("jsNativeCallCount")
    public JsNativeCallCount jsNativeCallCount = new JsNativeCallCount();

    @SerializedName("thermalLoadConfig")
    public ThermalLoadConfig thermalLoadConfig = new ThermalLoadConfig();

    @SerializedName("vendorEnable")
    public VendorEnable vendorEnable = new VendorEnable();

    @SerializedName("thermalGuardConfig")
    public ThermalGuardConfig thermalGuardConfig = new ThermalGuardConfig();

    @Keep
    public static class BatteryBean {
        public boolean enable = false;
        /**
         * Declared as double, so the float literal widens exactly to 0.0.
         */
        public double rate = 0.0f;
    }

    @Keep
    public static class BgLongActivity extends BatteryBean {
        /**
         * No initializer, so this is 0 when absent; getBgTimeout lifts any value under 3600 up to
         * 3600.
         */
        public double bgTimeout;
    }

    @Keep
    public static class ThermalException extends BatteryBean {
        /**
         * Both extra rates default to 0 when their keys are absent.
         */
        public double jsInfoRate;
        public double batteryRate;
    }

    @Keep
    public static class PowerDownException extends BatteryBean {
        /**
         * Left at 0 when absent; getBatteryLimit turns anything below 1 into 1.
         */
        @SerializedName("batteryLimit")
        public int batteryLimit;
    }

    @Keep
    public static class JsNativeCallCount extends BatteryBean {
        /**
         * Null, not empty, when the key is absent.
         */
        public List<String> whitelist;
    }

    @Keep
    public static class VendorEnable extends BatteryBean {
        /**
         * Both vendor fields are null when their keys are absent.
         */
        public String vivoAuthCode;
        public List<String> supportedVendors;
    }

    @Keep
    public static class ThermalLoadConfig extends BatteryBean {
        public double sysTraceSampleRate = 0;
        public boolean stackSamplingOn = false;
        /**
         * 10 * 1000 gives 10000 ms, that is 10 seconds.
         */
        public long profilingDurMs = 10 * 1000;
        public int dangerLimit = 2500;
        public int threshold = 30;
        public int samplingIntervalForeground = 2;
        public int samplingIntervalBackground = 5;
        public int stackSampleInterval = 10;
        public double stackSampleRate = 0.01;
        public double coolingRate = 0;
        /* 低负载权值 */
        public double lowLoadWeight = 0;
        /**
         * Null when absent, unlike the numeric defaults above it.
         */
        public Map<String, Double> vendorFactor;
    }

    @Keep
    public static class PowerLevelStatistics extends BatteryBean {

        /* 获取各扫描间隔 */
        public int powerLevelInterval = 60;  //整体功耗扫描间隔
        /**
         * Declared long, while the scan intervals beside it are int.
         */
        public long interval = 60; // 统计时长
        public int cpuUsageInterval = 1; // CPU扫描间隔
        public int memoryUsageInterval = 5; // 内存扫描间隔
        public int gpuUsageInterval = 10; // GPU扫描间隔
        public boolean getGpuEnable; //是否打开获取GPU
        public int minThreshold = 0; //CPU/GPU使用率低阈值
        public int maxThreshold = 100; //CPU/GPU使用率高阈值
        public int reportCount = 5; //上报page的最大个数
        public int topURICount = 10; // 上报每个页面网络请求URI的个数
        public boolean enableBabelCount = false; // 是否统计Babel上报数量
        /**
         * Both nested objects are created up front, so their own defaults apply even when the JSON
         * omits them.
         */
        public PowerWeight weight = new PowerWeight();
        public ScoreParams scoreParams = new ScoreParams();
    }

    @Keep
    public static class PowerWeight {
        /**
         * The five default weights add up to one: 0.25 + 0.4 + 0.2 + 0.1 + 0.05 = 1.0.
         */
        public double cpuUsageAverage = 0.25;
        public double memoryUsageAverage = 0.4;
        public double requestCount = 0.2;
        public double trafficTotal = 0.1;
        public double locationCount = 0.05;
    }

    @Keep
    public static class ScoreParams {
        public CpuUsageAverage cpuUsageAverage = new CpuUsageAverage();
        public MemoryUsageAverage memoryUsageAverage = new MemoryUsageAverage();
        public RequestCount requestCount = new RequestCount();
        public TrafficTotal trafficTotal = new TrafficTotal();
        public LocationCount locationCount = new LocationCount();
    }

    @Keep
    public static class Params {
        /**
         * All six curve values default to -1, so any key absent from the JSON reads as -1.
         */
        public double minValue = -1;
        public double inflectionPoint = -1;
        public double fullScorePoint = -1;
        public double scoreAtInflection = -1;
        public double exponentBefore = -1;
        public double exponentAfter = -1;
    }

    /**
     * The five subclasses add no fields; each only gives one ScoreParams entry its own type.
     */
    @Keep
    public static class CpuUsageAverage extends Params {
    }

    @Keep
    public static class MemoryUsageAverage extends Params {
    }

    @Keep
    public static class RequestCount extends Params {
    }

    @Keep
    public static class TrafficTotal extends Params {
    }

    @Keep
    public static class LocationCount extends Params {
    }

    @Keep
    public static class ThermalGuardConfig {
        /**
         * Does not extend BatteryBean: it has its own enable flag and no rate field.
         */
        public boolean enable = false;
        /**
         * 上报采样率。
         */
        @SerializedName("report_sample_rate")
        public float reportSampleRate = 1.0f;
        /* Condition 升级阈值（摄氏度） */
        @SerializedName("fair_threshold")
        public float fairThreshold = 35.0f;
        /**
         * Each recovery default sits one degree below its threshold: 35/34, 38/37 and 41/40.
         */
        @SerializedName("fair_recovery")
        public float fairRecovery = 34.0f;
        @SerializedName("serious_threshold")
        public float seriousThreshold = 38.0f;
        @SerializedName("serious_recovery")
        public float seriousRecovery = 37.0f;
        @SerializedName("critical_threshold")
        public float criticalThreshold = 41.0f;
        @SerializedName("critical_recovery")
        public float criticalRecovery = 40.0f;
        /* 频率相关 */
        @SerializedName("min_recovery_interval_ms")
        public long minRecoveryIntervalMs = 60_000L;
        /**
         * 10_000L is 10 seconds; the recovery interval above, 60_000L, is one minute.
         */
        @SerializedName("shell_temp_poll_interval_ms")
        public long shellTempPollIntervalMs = 10_000L;
        @SerializedName("rise_threshold")
        public float riseThreshold = 0.5f;
        /**
         * Each of the three levels gets its own DegradeConfig instance, so their lists start empty
         * and are never shared.
         */
        @SerializedName("fair_degrade_config")
        public DegradeConfig fairDegradeConfig = new DegradeConfig();
        @SerializedName("serious_degrade_config")
        public DegradeConfig seriousDegradeConfig = new DegradeConfig();
        @SerializedName("critical_degrade_config")
        public DegradeConfig criticalDegradeConfig = new DegradeConfig();

        /**
         * Big 核 CPU 亲和性绑定配置
         */
        @SerializedName("cpu_affinity")
        public CpuAffinityConfig cpuAffinityConfig;

        /**
         * Like cpuAffinityConfig above, this map has no initializer and is null when absent,
         * whereas frameRateControlConfig always gets a default instance.
         */
        @SerializedName("energy_efficiency_model_map")
        public Map<String, Integer> energyEfficiencyModelMap;

        /**
         * 页面帧率调控配置
         */
        @SerializedName("frame_rate")
        public FrameRateControlConfig frameRateControlConfig = new FrameRateControlConfig();
    }

    /**
     * CPU 亲和性绑定配置。
     */
    @Keep
    public static class CpuAffinityConfig {
        /**
         * 是否启用 CPU 亲和性绑定
         */
        @SerializedName("enable")
        public boolean enable = false;

        /**
         * 触发绑定的最低温控等级
         */
        @SerializedName("level")
        public int triggerLevel = 2;

        /**
         * 页面加载期间线程绑定的时长（ms）
         */
        @SerializedName("load_dur")
        public long pageLoadBindDurationMs = 3000L;

        /**
         * 页面加载期间需要绑定的线程名前缀列表
         */
        @SerializedName("load_threads")
        public List<String> pageLoadThreadPrefixes = Collections.emptyList();

        /**
         * 温控升级时需要绑定的线程名前缀列表
         */
        @SerializedName("thermal_threads")
        public List<String> thermalThreadPrefixes = Collections.emptyList();
    }

    /**
     * 页面帧率调控配置。
     */
    @Keep
    public static class FrameRateControlConfig {
        /**
         * 是否启用帧率调控
         */
        @SerializedName("enable")
        public boolean enable = false;

        /**
         * 触发降帧率的最低温控等级
         */
        @SerializedName("level")
        public int triggerLevel = 2;

        /**
         * 降帧目标刷新率（Hz）
         */
        @SerializedName("target_rate")
        public int targetRefreshRate = 60;

        /**
         * 需要进行帧率调控的页面前缀列表
         */
        @SerializedName("page_prefixes")
        public List<String> pagePrefixes = Collections.emptyList();
    }

    /**
     * 温控升级后的业务降级配置。
     */
    @Keep
    public static class DegradeConfig {

        /**
         * A mutable ArrayList by default, unlike the Collections.emptyList defaults in the classes
         * above, which throw UnsupportedOperationException if a caller tries to add to them.
         */
        @SerializedName("enabled_businesses")
        public List<String> enabledBusinesses = new ArrayList<>();
    }

    /* 各项配置默认值 */
    public int getBatteryLimit() {
        // Falls back to 1 when the bean is null or the limit is below 1: an absent limit of 0
        // gives 1, and a limit of 5 gives 5.
        return powerDownException != null && powerDownException.batteryLimit >= 1 ? powerDownException.batteryLimit : 1;
    }

    /**
     * Uses 3600 as the floor.
     */
    public double getBgTimeout() {
        // Returns the configured value only when it is at least 3600: 7200 stays 7200, while 0 or
        // 1800 give 3600.
        return bgLongActivity != null && !(bgLongActivity.bgTimeout < 3600) ? bgLongActivity.bgTimeout : 3600.0;
    }
}
