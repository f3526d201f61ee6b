package com.sankuai.meituan.trafficcontroller;

import com.sankuai.meituan.trafficcontroller.bean.TrafficStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds back a request that its strategy limits when the same request went out less than the
 * strategy's interval ago.
 */
public final class TrafficController {

    private final Config config = new Config();
    private final Map<String, Long> lastSent = new HashMap<>();

    public Config getConfig() {
        return config;
    }

    /** True when the request may go out now; a request let through is timed from now on. */
    public synchronized boolean allow(String request, long now) {
        TrafficStrategy strategy = config.strategy;
        if (strategy == null || strategy.timeInterval <= 0 || !strategy.requests.contains(request)) {
            return true;
        }
        Long last = lastSent.get(request);
        if (last != null && now - last < strategy.timeInterval * 1000L) {
            return false;
        }
        lastSent.put(request, now);
        return true;
    }

    /** The controller's strategy. */
    public static final class Config {
        private volatile TrafficStrategy strategy;

        public void setStrategy(TrafficStrategy strategy) {
            this.strategy = strategy;
        }

        public TrafficStrategy getStrategy() {
            return strategy;
        }
    }
}
