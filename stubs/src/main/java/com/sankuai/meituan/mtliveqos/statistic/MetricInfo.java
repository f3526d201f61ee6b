package com.sankuai.meituan.mtliveqos.statistic;

import com.sankuai.meituan.mtliveqos.common.LiveConstant;

/** Stand-in for the live SDK's QoS metric description (the live engine is not rebuilt here). */
public class MetricInfo {
    public LiveConstant.MTLiveType liveType;
    public LiveConstant.MetricSource metricSource;
}
