/*
 * Holds a set of Recce feature switches read from a configuration payload, with no logic beyond
 * getters and setters. Fields marked with SerializedName map to snake_case JSON keys through Gson,
 * and the field initialisers give the values kept when the object is built through its no-argument
 * constructor and a key is absent. Several switches therefore start as true, while `enabled`,
 * async event reporting and preset-offline disabling start as false.
 */
package com.meituan.android.recce.abtest;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class RecceABTestHornBean implements Serializable {
    public static final boolean DEFAULT_HOST_UI_THREAD = true;
    /**
     * Fixed serialization id; changing it stops previously serialized instances from deserializing
     * into this class.
     */
    private static final long serialVersionUID = 3936080528381000659L;
    /**
     * 是否开启Recce
     */
    private boolean enabled;
    /**
     * 是否检查offline的hash
     */
    @SerializedName("check_recce_offline_hash")
    private boolean checkRecceOfflineHash = true;
    /**
     * Defaults to true, so the compatibility check stays on unless the payload sets the key to
     * false.
     */
    @SerializedName("check_recce_offline_compatible")
    private boolean checkRecceOfflineCompatible = true;

    /**
     * 开关：事件中心 EventBridge 是否异步上报
     */
    @SerializedName("is_report_event_bridge_async")
    private boolean isReportEventBridgeAsync;

    /**
     * 是否禁用预置offline资源包
     */
    @SerializedName("disable_preset_offline")
    private boolean disablePresetOffline;

    /**
     * Starts as an empty list rather than null. The setter, or an explicit null in the payload,
     * can still replace it with null.
     */
    @SerializedName("non_ui_thread_bundles")
    private List<String> nonUiThreadBundles = new ArrayList<>();

    /**
     * Defaults to true when the payload omits this key.
     */
    @SerializedName("tti_not_invoke_bug_fix")
    private boolean ttiNotInvokeBugFix = true;

    public boolean isTTINotInvokeBugFix() {
        return ttiNotInvokeBugFix;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this bean's state.
     */
    public List<String> getNonUiThreadBundles() {
        return nonUiThreadBundles;
    }

    public boolean isCheckRecceOfflineCompatible() {
        return checkRecceOfflineCompatible;
    }

    public boolean isCheckRecceOfflineHash() {
        return checkRecceOfflineHash;
    }

    public boolean isDisablePresetOffline() {
        return disablePresetOffline;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isReportEventBridgeAsync() {
        return isReportEventBridgeAsync;
    }

    public void setCheckRecceOfflineCompatible(boolean checkRecceOfflineCompatible) {
        this.checkRecceOfflineCompatible = checkRecceOfflineCompatible;
    }

    public void setCheckRecceOfflineHash(boolean checkRecceOfflineHash) {
        this.checkRecceOfflineHash = checkRecceOfflineHash;
    }

    public void setDisablePresetOffline(boolean disablePresetOffline) {
        this.disablePresetOffline = disablePresetOffline;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setNonUiThreadBundles(List<String> nonUiThreadBundles) {
        this.nonUiThreadBundles = nonUiThreadBundles;
    }

    /**
     * The setter name drops the "is" prefix that the field name keeps.
     */
    public void setReportEventBridgeAsync(boolean reportEventBridgeAsync) {
        isReportEventBridgeAsync = reportEventBridgeAsync;
    }

}
