/*
 * Gson-mapped config that holds a map from string keys to integer API sources, plus a boolean
 * executor switch flag.
 */
package com.meituan.msi.util;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * API 来源相关配置
 */
public final class ApiSourceConfig {
    @SerializedName("apiSourcesMap")
    public Map<String, Integer> apiSourcesMap;

    @SerializedName("hasSwitchExecutor")
    public boolean hasSwitchExecutor;
}
