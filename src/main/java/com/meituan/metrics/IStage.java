/*
 * Contract for stored launch-defense state: preference stores, setters for user id, uuid and crash
 * config, and queries for feature switches, thresholds, the exception count and launch phase. The
 * launch defender casts its stage to LaunchDefendStage before use.
 */
package com.meituan.metrics;

import android.content.SharedPreferences;

public interface IStage {
    SharedPreferences getNonCorePrefs();

    void setUserId(String userId);

    void setUuid(String uuid);

    void setHornConfig(CrashRecord hornCfg);

    boolean isFirstStart();

    boolean isEnabled();

    boolean isCpEnabled();

    boolean isSafeModeEnabled();

    boolean isFinishEnabled();

    boolean isScEnabled();

    int getLaunchExpCount();

    int getSafeModeThreshold();

    int getCleanThreshold();

    boolean isLaunchEnded();

    boolean isLaunchNotRunning();

    boolean isAddFirstLineSymbol();

    SharedPreferences getPrefs();


    enum DeviceLevelEnum {
        HIGH, MIDDLE, LOW, UNKNOWN
    }
}
