/*
 * Built once by getInstance through double-checked locking, so the context of the first call
 * decides what is read and later contexts are ignored. The constructor overwrites each field
 * default with the stored value of its key, so a missing key keeps the initialiser's value. A null
 * context or missing preferences keeps every default and an empty set of open keys. Nothing here
 * reloads the values after that first read.
 */
package com.meituan.android.common.locate.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Switches and thresholds of fused location, read once from the locate SDK's config preferences.
 * Fusion is open for a loader whose token or biz key the config lists ("all" opens it for every one).
 */
public class FusionLocationConfig {
    private static volatile FusionLocationConfig instance;
    /**
     * Filled only in the constructor and afterwards only read, by isFusionLocationOpen.
     */
    private final Set<String> openKeys = new HashSet<>();
    private long timeWindowDuration = 3000;
    private boolean openChoosePointStrategy = true;
    private boolean openFilteringStrategy = true;
    private long locationGeneralDelayTimeThreshold = 5000;
    private int marsLocationDelayByAccThreshold = 50;
    private int gearsIndoorLocationDelayByAccThreshold = 100;
    private int gearsOutdoorLocationDelayByAccThreshold = 200;
    /**
     * Off unless the config turns it on, while the choose-point and filtering strategies default
     * to on.
     */
    private boolean openModifyAccStrategy;
    private double modifyAccSpeedVarianceThreshold = 1.0;
    private double modifyAccSpeedMaxMeanDiffThreshold = 2.0;
    private double modifyAccUpperBound = 100;
    private double exponentialDecayInitialValue = 1.0;
    private boolean uploadLocInfo;
    private boolean uploadLogan;
    private boolean uploadSniffer;
    private boolean smartCloseGnssStatus;
    private boolean startOptimizedVer;

    private FusionLocationConfig(Context context) {
        SharedPreferences sp = context == null ? null : ConfigCenter.getSharePreference(context);
        if (sp == null) {
            return;
        }
        String keys = sp.getString("fusion_location_open_keys", "");
        // The guard keeps an empty setting from adding "" as a key; entries are not trimmed, so
        // "a, b" stores "a" and " b".
        if (!TextUtils.isEmpty(keys)) {
            openKeys.addAll(Arrays.asList(keys.split(",")));
        }
        timeWindowDuration = sp.getLong("fusion_time_window_duration", timeWindowDuration);
        openChoosePointStrategy = sp.getBoolean("fusion_choose_point_strategy", openChoosePointStrategy);
        openFilteringStrategy = sp.getBoolean("fusion_filtering_strategy", openFilteringStrategy);
        locationGeneralDelayTimeThreshold = sp.getLong("fusion_general_delay_time", locationGeneralDelayTimeThreshold);
        marsLocationDelayByAccThreshold = sp.getInt("fusion_mars_delay_acc", marsLocationDelayByAccThreshold);
        gearsIndoorLocationDelayByAccThreshold = sp.getInt("fusion_gears_indoor_delay_acc", gearsIndoorLocationDelayByAccThreshold);
        gearsOutdoorLocationDelayByAccThreshold = sp.getInt("fusion_gears_outdoor_delay_acc", gearsOutdoorLocationDelayByAccThreshold);
        openModifyAccStrategy = sp.getBoolean("fusion_modify_acc_strategy", false);
        // These thresholds are stored as floats: the double default is narrowed for the lookup and
        // the result widened back, so 1.0 round-trips exactly while 0.1 comes back as
        // 0.10000000149011612. A key written with another type makes getFloat throw
        // ClassCastException out of getInstance.
        modifyAccSpeedVarianceThreshold = sp.getFloat("fusion_modify_acc_speed_variance", (float) modifyAccSpeedVarianceThreshold);
        modifyAccSpeedMaxMeanDiffThreshold = sp.getFloat("fusion_modify_acc_speed_mean_diff", (float) modifyAccSpeedMaxMeanDiffThreshold);
        modifyAccUpperBound = sp.getFloat("fusion_modify_acc_upper_bound", (float) modifyAccUpperBound);
        exponentialDecayInitialValue = sp.getFloat("fusion_exponential_decay_initial", (float) exponentialDecayInitialValue);
        uploadLocInfo = sp.getBoolean("fusion_upload_loc_info", false);
        uploadLogan = sp.getBoolean("fusion_upload_logan", false);
        uploadSniffer = sp.getBoolean("fusion_upload_sniffer", false);
        smartCloseGnssStatus = sp.getBoolean("fusion_smart_close_gnss_status", false);
        startOptimizedVer = sp.getBoolean("fusion_start_optimized_ver", false);
    }

    public static FusionLocationConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (FusionLocationConfig.class) {
                if (instance == null) {
                    instance = new FusionLocationConfig(context);
                }
            }
        }
        return instance;
    }

    public boolean isFusionLocationOpen(Set<String> tokens, Set<String> bizKeys) {
        // "all" opens fusion for every caller, even when both sets are null.
        if (openKeys.contains("all")) {
            return true;
        }
        // Tokens are checked before biz keys and a null set is skipped; the first key found in
        // openKeys ends the search, e.g. tokens {"x"} with openKeys {"x","y"} gives true without
        // looking at bizKeys.
        for (Set<String> set : Arrays.asList(tokens, bizKeys)) {
            if (set == null) {
                continue;
            }
            // The loop holds each set's own monitor, so code that changes these sets must lock the
            // same object to keep this iteration free of ConcurrentModificationException.
            synchronized (set) {
                for (String key : set) {
                    if (openKeys.contains(key)) {
                        return true;
                    }
                }
            }
        }
        // Also the answer whenever no open keys were configured.
        return false;
    }

    public long getTimeWindowDuration() {
        return timeWindowDuration;
    }

    public boolean isOpenChoosePointStrategy() {
        return openChoosePointStrategy;
    }

    public boolean isOpenFilteringStrategy() {
        return openFilteringStrategy;
    }

    public long getLocationGeneralDelayTimeThreshold() {
        return locationGeneralDelayTimeThreshold;
    }

    public int getMarsLocationDelayByAccThreshold() {
        return marsLocationDelayByAccThreshold;
    }

    public int getGearsIndoorLocationDelayByAccThreshold() {
        return gearsIndoorLocationDelayByAccThreshold;
    }

    public int getGearsOutdoorLocationDelayByAccThreshold() {
        return gearsOutdoorLocationDelayByAccThreshold;
    }

    public boolean isOpenModifyAccStrategy() {
        return openModifyAccStrategy;
    }

    public double getModifyAccSpeedVarianceThreshold() {
        return modifyAccSpeedVarianceThreshold;
    }

    public double getModifyAccSpeedMaxMeanDiffThreshold() {
        return modifyAccSpeedMaxMeanDiffThreshold;
    }

    public double getModifyAccUpperBound() {
        return modifyAccUpperBound;
    }

    public double getExponentialDecayInitialValue() {
        return exponentialDecayInitialValue;
    }

    public boolean isUploadLocInfo() {
        return uploadLocInfo;
    }

    public boolean isUploadLogan() {
        return uploadLogan;
    }

    public boolean isUploadSniffer() {
        return uploadSniffer;
    }

    public boolean isSmartCloseGnssStatus() {
        return smartCloseGnssStatus;
    }

    public boolean getStartOptimizedVer() {
        return startOptimizedVer;
    }
}
