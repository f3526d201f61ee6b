package com.sankuai.meituan.trafficcontroller.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Which requests are limited and how often: each listed request may go out once per time interval
 * (in seconds).
 */
public final class TrafficStrategy {

    public final int timeInterval;
    public final List<String> requests;

    public TrafficStrategy(int timeInterval, ArrayList requests) {
        this.timeInterval = timeInterval;
        this.requests = requests == null ? new ArrayList<>() : new ArrayList<String>(requests);
    }
}
