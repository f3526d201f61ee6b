package com.dianping.nvnetwork.shark.monitor.shortlink;

import com.dianping.nvnetwork.shark.monitor.MonitorTask;
import com.dianping.nvnetwork.shark.monitor.util.NetworkUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One short-link ping: a HEAD request to the host; the time until its response arrives is a
 * round-trip sample for the short-link status. A failed ping gives no sample.
 */
public final class ShortLinkPingTask extends MonitorTask {
    public static final int TIMEOUT_MS = 10000;

    public final ShortLinkDelayedReporter reporter;
    public final String host;

    public ShortLinkPingTask(ShortLinkDelayedReporter reporter, String host) {
        this.reporter = reporter;
        this.host = host;
    }

    @Override
    public void run() {
        if (!enabled || host == null || host.isEmpty()) {
            return;
        }
        started = true;
        reporter.lastReportTime = NetworkUtil.elapsedMillis();
        HttpURLConnection connection = null;
        try {
            String url = host.contains("://") ? host : "https://" + host + "/";
            long start = NetworkUtil.elapsedMillis();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.getResponseCode();
            double rtt = NetworkUtil.elapsedMillis() - start;
            ShortLinkStatusMonitor.getInstance().recordSample(host, rtt);
        } catch (Exception e) {
            // unreachable: no sample
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
