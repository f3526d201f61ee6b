/*
 * Holds the timestamps of each stage of one page prefetch. PrefetchReporter subtracts neighbouring
 * pairs of them to get stage durations, so each stage field should be set once its stage has
 * ended.
 */
package com.meituan.msc.modules.engine.dataprefetch;

/**
 * 一次页面预取各阶段耗时
 */
public final class PrefetchTimings {
    /**
     * 请求时间
     */
    public long startTime;
    /**
     * 路由完成时间
     */
    public long routeTime;
    /**
     * 下载配置开始时间
     */
    public long fetchStartTime;
    /**
     * 下载配置结束时间
     */
    public long fetchEndTime;
    /**
     * 解析配置结束时间
     */
    public long parseConfigEndTime;
    /**
     * 解析值结束时间
     */
    public long parseValueEndTime;
    /**
     * 网络请求结束时间
     */
    public long requestEndTime;
    public String pageUrl;
    public long endTime;

    public PrefetchTimings(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Copies every field, so stages recorded later on the copy leave the source untouched.
     */
    public PrefetchTimings(PrefetchTimings o) {
        this.startTime = o.startTime;
        this.routeTime = o.routeTime;
        this.fetchStartTime = o.fetchStartTime;
        this.fetchEndTime = o.fetchEndTime;
        this.parseConfigEndTime = o.parseConfigEndTime;
        this.parseValueEndTime = o.parseValueEndTime;
        this.requestEndTime = o.requestEndTime;
        this.pageUrl = o.pageUrl;
        this.endTime = o.endTime;
    }
}
