/*
 * Estimates long-link throughput from the bytes received under the app's uid. Request URLs are
 * kept in a window. Once the window holds maxSize requests, a sample starts by recording the time
 * and the received-byte count. evaluateTraffic then divides the bytes received since then by the
 * elapsed time and passes the result to LongLinkMonitor. Entries older than 3 s are pruned, and
 * any change that breaks the window restarts sampling through resetWindow.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.net.TrafficStats;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.shark.monitor.longlink.LongLinkMonitor;
import com.dianping.nvnetwork.shark.monitor.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class TrafficSampler {

    /**
     * Entries are matched by URL only; addSampleWithTime clears the window once it grows past 128
     * entries.
     */
    public LinkedList recentRequests;
    /**
     * Kept within 1 to 5: a config value of 0 gives 1, and 8 gives 5.
     */
    public int maxSize;
    /**
     * 0 means no sample is running.
     */
    public long sampleStartTime;
    public long startRxBytes;
    public long lastResetTime;
    public long lastCleanupTime;

    public TrafficSampler() {
        this.recentRequests = new LinkedList();
        this.maxSize = Math.min(Math.max(NetMonitorConfig.getInstance().getMinCalTPWinReqSize(), 1), 5);
    }

    /**
     * Ends the current sample. maxSize goes back to the configured size only when the window is
     * smaller than that size, so a window that grew keeps its larger size.
     */
    public final void resetWindow() {
        this.sampleStartTime = 0L;
        this.startRxBytes = 0L;
        int windowSize = Math.min(Math.max(NetMonitorConfig.getInstance().getMinCalTPWinReqSize(), 1), 5);
        if (this.recentRequests.size() < windowSize) {
            this.maxSize = windowSize;
        }
    }

    /**
     * While a sample runs, maxSize follows the window's growth up to 5. Otherwise a sample starts
     * only once the window reaches maxSize; a byte read that fails or is not positive counts as 0.
     */
    public final void sampleTraffic() {
        if (this.sampleStartTime > 0L) {
            this.maxSize = Math.max(this.maxSize, this.recentRequests.size());
            this.maxSize = Math.min(this.maxSize, 5);
        } else {
            if (this.recentRequests.size() < this.maxSize) {
                return;
            }

            this.sampleStartTime = NetworkUtil.elapsedMillis();

            long rxBytes = 0L;
            try {
                long uidRxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
                if (uidRxBytes > 0L) {
                    rxBytes = uidRxBytes;
                }
            } catch (Throwable e) {
                // 读取失败时按0处理
            }
            this.startRxBytes = rxBytes;
        }
    }

    /**
     * 刷新已在窗口中的请求的时间戳
     *
     * @param uri 长链接请求uri
     */
    public final void recordRequest(@NonNull String uri) {
        TrafficSampler.RecentRequest request = new TrafficSampler.RecentRequest(uri);
        this.evictStale(request);
        if (this.recentRequests.remove(request)) {
            this.recentRequests.add(request);
            request.timestamp = NetworkUtil.elapsedMillis();
        }
    }

    /**
     * 长链接吞吐量计算
     * <p>
     * 基于recentRequests窗口内接收的字节数来计算吞吐量
     *
     * @param uri 长链接请求uri
     */
    public final void evaluateTraffic(@NonNull String uri) {
        TrafficSampler.RecentRequest request = new TrafficSampler.RecentRequest(uri);
        this.evictStale(request);
        double RTT = 0.0D;
        if (this.sampleStartTime > 0L) {
            if (this.recentRequests.size() >= this.maxSize) {
                long elapsed = NetworkUtil.elapsedMillis() - this.sampleStartTime;
                if (elapsed > 0L) {
                    long rxBytes = 0L;
                    try {
                        long uidRxBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
                        if (uidRxBytes > 0L) {
                            rxBytes = uidRxBytes;
                        }
                    } catch (Throwable e) {
                        // 读取失败时按0处理
                    }
                    long bytes = rxBytes - this.startRxBytes;
                    // Bytes times 8 divided by milliseconds gives kilobits per second: 30000 bytes
                    // in 200 ms is 240000/200 = 1200 kbps. A rate under 1.5 kbps empties the
                    // window instead, and too few bytes reports nothing.
                    if (bytes >= NetMonitorConfig.getInstance().getMinCalTPWinRevSize()) {
                        double kbps = bytes * 8L * 1.0D / elapsed;
                        if (kbps < 1.5D) {
                            this.recentRequests.clear();
                            this.resetWindow();
                        } else {
                            RTT = Math.ceil(kbps);
                        }
                    }
                }
            }
        }

        // A reported rate ends this sample and tries to start the next one at once.
        if (RTT > 0.0D) {
            LongLinkMonitor.getInstance().addPingRtt(RTT);
            this.resetWindow();
            this.sampleTraffic();
        }

        // If the finished request leaves fewer than maxSize entries, sampling resets; if its URL
        // was not in the window, a sample may start.
        if (this.recentRequests.remove(request)) {
            int size = this.recentRequests.size();
            if (size < this.maxSize) {
                this.resetWindow();
            }
        } else {
            this.sampleTraffic();
        }
    }

    /**
     * A request that started before the last reset only resets the window. Otherwise a new URL is
     * added, and sampling may start afterwards.
     */
    public final void addSampleWithTime(@NonNull String uri, long startTime) {
        if (startTime < this.lastResetTime) {
            this.resetWindow();
        } else {
            TrafficSampler.RecentRequest request = new TrafficSampler.RecentRequest(uri);
            this.evictStale(request);
            if (!this.recentRequests.contains(request)) {
                this.recentRequests.add(request);
                request.timestamp = NetworkUtil.elapsedMillis();
                if (this.recentRequests.size() > 128) {
                    this.recentRequests.clear();
                    this.resetWindow();
                }
            }

            this.sampleTraffic();
        }
    }

    /**
     * Marks the reset time, so addSampleWithTime drops requests that started before it.
     */
    public final void reset() {
        this.recentRequests.clear();
        this.resetWindow();
        this.lastResetTime = NetworkUtil.elapsedMillis();
    }

    /**
     * At most once every 1500 ms, removes every entry older than 3000 ms. Any removal resets the
     * sample.
     */
    public final void evictStale(@NonNull TrafficSampler.RecentRequest latest) {
        long now = NetworkUtil.elapsedMillis();
        boolean drop = false;
        if (this.recentRequests.contains(latest)) {
            if (now - latest.timestamp > 3000L) {
                this.recentRequests.remove(latest);
                drop = true;
            }
        }

        int num = 0;
        if (now - this.lastCleanupTime > 1500L && !this.recentRequests.isEmpty()) {
            this.lastCleanupTime = NetworkUtil.elapsedMillis();
            List toRemove = (List) new ArrayList(2);
            Iterator iter = this.recentRequests.iterator();

            while (iter.hasNext()) {
                TrafficSampler.RecentRequest entry = (TrafficSampler.RecentRequest) iter.next();
                if (entry != null && now - entry.timestamp > 3000L) {
                    toRemove.add(entry);
                    ++num;
                }
            }

            this.recentRequests.removeAll(toRemove);
        }

        if (num > 0 || drop) {
            this.resetWindow();
        }

    }

    /**
     * Equality and hash use only the URL, so contains and remove match a new object with the same
     * URL whatever its timestamp.
     */
    public static final class RecentRequest {

        public String url;

        public long timestamp;

        public RecentRequest(@NonNull String url) {
            this.url = url;
            this.timestamp = NetworkUtil.elapsedMillis();
        }

        @Override
        public final boolean equals(Object other) {
            if (other == this) {
                return true;
            } else {
                return other instanceof TrafficSampler.RecentRequest ? this.url.equals(((TrafficSampler.RecentRequest) other).url) : false;
            }
        }

        @Override
        public final int hashCode() {
            return this.url.hashCode();
        }
    }
}
