package com.meituan.android.hybridcashier.config.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.neohybrid.neo.preset.PresetResourceLoader;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

/**
 * One hybrid cashier setup of the hybrid_cashier Horn config (or of the pre-dispatcher's answer):
 * whether it is on, its page, the pages it serves, and what must be ready before it may open (the
 * offline package, server-side rendering).
 */
@JsonBean
public class HybridCashierConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("enable")
    private boolean enable;
    @SerializedName("cashier_url")
    private String cashierUrl;
    /** The pages the cashier may open from; empty serves every page. */
    @SerializedName("page_features")
    private List<String> pageFeatures;
    @SerializedName("offline_pkg_check")
    private Boolean offlinePkgCheck;
    @SerializedName("enable_preset_bundle")
    private boolean enablePresetBundle;
    @SerializedName("nsr_check")
    private boolean nsrCheck;
    @SerializedName("nsr_available")
    private boolean nsrAvailable;
    @SerializedName("nsr_not_response")
    private boolean nsrNotResponse;

    public boolean isEnable() {
        return enable;
    }

    public String getCashierUrl() {
        return cashierUrl;
    }

    public boolean isPageFeatureAvailable(String page) {
        return pageFeatures == null || pageFeatures.isEmpty() || (!TextUtils.isEmpty(page) && pageFeatures.contains(page));
    }

    /**
     * Without an offline-package rule the answer is defaultValue; with one, the cashier's package
     * must be on the device.
     */
    public boolean isOfflinePkgCheckAvailable(boolean defaultValue) {
        if (offlinePkgCheck == null) {
            return defaultValue;
        }
        return !offlinePkgCheck || PresetResourceLoader.hasPresetResource(cashierUrl);
    }

    public boolean isEnablePresetBundle() {
        return enablePresetBundle;
    }

    /** Server-side rendering, when the config asks for it, is available. */
    public boolean isNsrCheckAvailable() {
        return !nsrCheck || nsrAvailable;
    }

    public boolean isNsrNotResponse() {
        return nsrNotResponse;
    }
}
