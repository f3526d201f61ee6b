/*
 * Serializable Gson model for one plugin's min/max version range, stored as a value in
 * RecceOfflineInfo.pluginInfo under the same names that queryPluginParams uses as keys.
 */
package com.meituan.android.recce.offline;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds one plugin's allowed version range. pluginVersionCompatible passes both bounds, null or
 * not, straight to RecceOfflineFileUtil.isVersionAvailable. Gson reads them from the SerializedName
 * keys.
 */
@Keep
public class RecceOfflinePluginVersionInfo implements Serializable{
    private static final long serialVersionUID = 1268166728165264265L;

    @SerializedName("max_plugin_version")
    private String maxPluginVersion;

    @SerializedName("min_plugin_version")
    private String minPluginVersion;

    public String getMaxPluginVersion() {
        return maxPluginVersion;
    }

    public String getMinPluginVersion() {
        return minPluginVersion;
    }

    public void setMaxPluginVersion(String maxPluginVersion) {
        this.maxPluginVersion = maxPluginVersion;
    }

    public void setMinPluginVersion(String minPluginVersion) {
        this.minPluginVersion = minPluginVersion;
    }

    @Override
    public String toString() {
        // The output is labelled RecceOfflinePluginBean, not the class name, so search logs for
        // that label.
        return "RecceOfflinePluginBean{" +
                "maxPluginVersion='" + maxPluginVersion + '\'' +
                ", minPluginVersion='" + minPluginVersion + '\'' +
                '}';
    }
}
