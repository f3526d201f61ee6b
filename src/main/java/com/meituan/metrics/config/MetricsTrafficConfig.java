/*
 * Holds the traffic monitoring settings that Gson fills from JSON, with defaults from field
 * initializers. The five thresholds default to -1 when absent, and the traceDetail byte limit
 * defaults to 1024 * 1024 = 1048576 bytes.
 */
package com.meituan.metrics.config;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/* 流量监控服务设置项 */
@Keep
public class MetricsTrafficConfig {

    /* 系统内置业务P0阈值 */
    @SerializedName("p0Threshold")
    public long p0Threshold = -1;
    /* 系统内置业务P1阈值 */
    @SerializedName("p1Threshold")
    public long p1Threshold = -1;
    /* APP总流量阈值 */
    @SerializedName("totalThreshold")
    public long totalThreshold = -1;
    /* APP后台流量阈值 */
    @SerializedName("bgThreshold")
    public long bgThreshold = -1;
    /* 用户设置省流后的阈值 */
    @SerializedName("saveThreshold")
    public long saveThreshold = -1;
    /* 单条上报对象中traceDetail字段的大字节限制 */
    @SerializedName("traceDetailByteLimit")
    public long traceDetailByteLimit = 1024 * 1024L;
    /* 单条上报对象的traceDetail字段中数组的元素个数限制 */
    @SerializedName("traceDetailCountLimit")
    public int traceDetailCountLimit = 200;
    /* 单条上报对象的tracePage字段中数组的元素个数限制 */
    @SerializedName("tracePageCountLimit")
    public int tracePageCountLimit = 300;
    /* 单条上报对象的tracePage字段中特定元素的url或intent字段限制 */
    @SerializedName("tracePageIntentLengthLimit")
    public int tracePageIntentLengthLimit = 1024;
    /**
     * Starts as an empty HashMap, so an absent key yields an empty map rather than null.
     */
    @SerializedName("urlMapBusinessConfig")
    public Map<String, Set<String>> urlMapBusinessConfig = new HashMap<>();

    /**
     * Has the same shape and empty default as the map above.
     */
    @SerializedName("customTrafficConfig")
    public Map<String, Set<String>> customTrafficConfig = new HashMap<>();
}
