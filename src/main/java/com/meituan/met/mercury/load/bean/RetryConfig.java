package com.meituan.met.mercury.load.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 重试配置
 */
public final class RetryConfig {

    /**
     * 是否开启失败重试
     */
    @SerializedName("enable_failure_retry")
    public boolean enableFailureRetry;

    /**
     * 最大重试次数
     */
    @SerializedName("max_retry_times")
    public int maxRetryTimes;

    /**
     * 重试间隔
     */
    @SerializedName("retry_interval")
    public int retryInterval;
}
