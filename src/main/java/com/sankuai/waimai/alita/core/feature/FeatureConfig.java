/*
 * Gson-mapped description of one feature request. FeatureManagerRegistry groups these by bizName,
 * and FeatureManager then branches on source and tableKey.
 */
package com.sankuai.waimai.alita.core.feature;

import com.google.gson.annotations.SerializedName;

public final class FeatureConfig {

    @SerializedName("bizName")
    public String bizName;

    @SerializedName("tableKey")
    public String tableKey;

    @SerializedName("features")
    public String features;

    @SerializedName("isRealTime")
    public boolean isRealTime;

    /**
     * Defaults to "alita", which reads from local repos. The value "blue" sends the request to
     * AIData, and any other non-empty value is skipped.
     */
    @SerializedName("source")
    public String source = "alita";

    @Override
    public final String toString() {
        return "AlitaGetFeatureConfig{" +
                "bizName='" + bizName + '\'' +
                ", tableKey='" + tableKey + '\'' +
                ", features='" + features + '\'' +
                ", isRealTime=" + isRealTime + '\'' +
                ", source=" + source +
                '}';
    }
}
