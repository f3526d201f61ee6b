/*
 * One RTT measurement, stamped at construction with elapsed time and the current network code. The
 * URL constructor also tags it with a host category from CategoryUtil.classify.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.text.TextUtils;

import com.dianping.nvnetwork.shark.monitor.util.CategoryUtil;
import com.dianping.nvnetwork.shark.monitor.util.NetworkUtil;

import java.net.URL;

/**
 * RTT样本数据封装
 */
public final class RttSample {
    public double rtt;
    public long timestamp;
    public int networkType;
    /**
     * -1 marks an unclassified sample. It stays -1 when the URL is empty or cannot be parsed.
     */
    public int category = -1;

    public RttSample(double rtt) {
        this.rtt = rtt;
        this.timestamp = NetworkUtil.elapsedMillis();
        this.networkType = NetworkUtil.getNetworkCode();
    }

    public RttSample(String url, double rtt) {
        this(rtt);
        // Any exception from URL parsing or classification is swallowed, so construction never
        // fails on a bad URL.
        try {
            if (!TextUtils.isEmpty(url)) {
                this.category = CategoryUtil.classify(new URL(url).getHost());
            }
        } catch (Exception e) {
            // URL非法时保留默认分类
        }
    }

    public final int getNetworkType() {
        return networkType;
    }

    public final int getCategory() {
        return category;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final double getRtt() {
        return rtt;
    }
}
