/*
 * Runnable whose int type decides how its two untyped arguments are read. Type 0 treats them as a
 * NetQualityMonitor and a host string for traffic evaluation. Any other value treats them as a
 * SafeModeActivity and an android Uri. Wrong classes throw ClassCastException only when run.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.net.Uri;

import com.meituan.metrics.SafeModeActivity;

public final class UriDispatchTask implements Runnable {

    public final int type;
    public final Object payload;
    public final Object uri;

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ((NetQualityMonitor) payload).trafficSampler.evaluateTraffic((String) uri);
                break;

            default:
                SafeModeActivity.onDownloadSuccess((SafeModeActivity) payload, (Uri) uri);
                break;
        }
    }

    public UriDispatchTask(Object payload, Object uri, int type) {
        this.type = type;
        this.payload = payload;
        this.uri = uri;
    }
}
