/*
 * Holds remote feature switches for the Horn refactor, read once from the stored horn_refactor
 * entry and deserialized with Gson. getConfig builds the single instance lazily with
 * double-checked locking and falls back to defaults when the entry is empty or cannot be parsed.
 * It also copies three flags into static volatile fields, so other code can read them without
 * fetching the instance. enableReachReport adds a check of a nested setting on top of getConfig.
 */
package com.meituan.android.common.horn2.bean;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.common.horn2.HornEntry;
import com.meituan.android.common.horn2.storage.ConfigEntry;

import java.util.Objects;

/**
 * Keep stops code-shrinking tools from renaming or removing the fields that Gson fills by
 * reflection.
 */
@Keep
public class HornRefactorConfig {

    /**
     * Gson uses the no-argument constructor, so keys missing from the JSON keep these initial
     * values.
     */
    @SerializedName("enable_new_pike")
    public boolean enableNewPike = true;
    @SerializedName("enable_fix_failure_marker")
    public boolean fixFailureMarker = false;
    @SerializedName("fix_horn_controller_sample")
    public boolean fixHornControllerSample = false;
    @SerializedName("enable_emergency_stop")
    public boolean enableEmergencyStop = false;
    public DebounceConfig debounceConfig;
    @SerializedName("report_reach_config")
    public ReachReportConfig reachReportConfig;
    @SerializedName("disable_debug_on_release")
    public boolean disableDebugOnReleaseConfig = false;
    /**
     * Built once by getConfig and never reset in this class, so later changes to the stored entry
     * are not seen.
     */
    private static volatile HornRefactorConfig innerConfig;

    public boolean enableNotifyCacheSDK = false;
    public boolean enableHornLock = false;
    public boolean pollWhenPikeNotReady = false;
    private boolean enableNotifyMetricx = false;
    private double weakNetReportSample = 0.1;
    private boolean judgeWeakNet;
    public static volatile boolean enableDebounce;

    /**
     * enableFixFailureMarker, enableFixHornControllerSample and disableDebugOnRelease are copied
     * from the matching instance fields when getConfig first builds the instance.
     */
    public static volatile boolean enableFixFailureMarker;
    public static volatile boolean enableFixHornControllerSample;
    public static volatile boolean enableParamCheckReport;
    public static volatile boolean disableDebugOnRelease;

    public static HornRefactorConfig getConfig() {
        if (innerConfig == null) {
            synchronized (HornRefactorConfig.class) {
                if (innerConfig == null) {
                    // Storage is loaded with argument 2 on the main thread and 0 on any other
                    // thread.
                    boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
                    int retryStrategy = isMainThread ? 2 : 0;
                    ConfigEntry configEntry = HornEntry.storage.loadConfig("horn_refactor", retryStrategy);
                    String cached = "";
                    // A missing or empty customer payload leaves cached empty, which leads to the
                    // default instance below.
                    if (!TextUtils.isEmpty(configEntry.customer)) {
                        cached = configEntry.customer;
                    }
                    HornRefactorConfig config = null;
                    if (!TextUtils.isEmpty(cached)) {
                        try {
                            config = new Gson().fromJson(cached, HornRefactorConfig.class);
                        } catch (Throwable e) {
                            config = new HornRefactorConfig();
                            config.enableNewPike = true;
                        }
                    }
                    // Also covers Gson returning null, for example when the stored text is the
                    // JSON literal null.
                    if (config == null) {
                        config = new HornRefactorConfig();
                        config.enableNewPike = true;
                    }

                    Objects.requireNonNull(config);
                    // The static flags are set before innerConfig is published, so a thread that
                    // sees the instance also sees the copied flags.
                    HornRefactorConfig.enableFixFailureMarker = config.fixFailureMarker;
                    HornRefactorConfig.enableFixHornControllerSample = config.fixHornControllerSample;
                    HornRefactorConfig.disableDebugOnRelease = config.disableDebugOnReleaseConfig;
                    innerConfig = config;
                }
            }
        }
        return innerConfig;
    }

    public boolean enableNotifyMetricx() {
        return this.enableNotifyMetricx;
    }

    public double getWeakNetReportSample() {
        return this.weakNetReportSample;
    }

    public boolean isJudgeWeakNet() {
        return this.judgeWeakNet;
    }

    public void setEnableNotifyMetricx(boolean enableNotifyMetricx) {
        this.enableNotifyMetricx = enableNotifyMetricx;
    }

    public void setJudgeWeakNet(boolean judgeWeakNet) {
        this.judgeWeakNet = judgeWeakNet;
    }

    public void setWeakNetReportSample(double weakNetReportSample) {
        this.weakNetReportSample = weakNetReportSample;
    }

    /**
     * Only the static flag changes; a built instance is left as it is.
     */
    public static void setEnableDebounce(boolean enableDebounce) {
        if (innerConfig != null) {
            Objects.requireNonNull(innerConfig);
        }
        HornRefactorConfig.enableDebounce = enableDebounce;
    }

    public static final class DebounceConfig {
    }

    /**
     * True only when the config exists, has a report_reach_config object and that object's enable
     * flag is set; for example, JSON without report_reach_config yields false.
     */
    public static boolean enableReachReport() {
        HornRefactorConfig refactorConfig = getConfig();
        if (refactorConfig != null && refactorConfig.reachReportConfig != null && refactorConfig.reachReportConfig.enable) {
            return true;
        }
        return false;
    }
}
