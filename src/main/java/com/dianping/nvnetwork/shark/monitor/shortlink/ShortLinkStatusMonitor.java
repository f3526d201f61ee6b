/*
 * Collects short link RTT samples in three windows, one for all samples and one for each of host
 * categories 2 and 3, and from time to time turns their decayed averages into a NetMonitorStatus
 * for the listener. recordSample drops samples out of range, adds the rest, and recomputes once
 * the overall window holds at least 8 samples and the interval has passed, a reset has happened,
 * or enough new samples have arrived. A recompute fills a ShortLinkNetResult, rates it against the
 * configured thresholds, hands it to the listener and may schedule a passive ping through the
 * short link reporter. setListener must be called before the first recompute, since the listener
 * is cast and called without a null check.
 */
package com.dianping.nvnetwork.shark.monitor.shortlink;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.shark.monitor.MonitorObserver;
import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;
import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;
import com.dianping.nvnetwork.shark.monitor.NetQualityMonitor;
import com.dianping.nvnetwork.shark.monitor.RttSample;
import com.dianping.nvnetwork.shark.monitor.RttSampleWindow;
import com.dianping.nvnetwork.shark.monitor.util.NetworkUtil;
import dianping.com.nvlinker.AppContextProvider;

/**
 * short link quality monitor
 */

public final class ShortLinkStatusMonitor {

    /**
     * Lazily created singleton, published through double-checked locking on a volatile field.
     */
    public static volatile ShortLinkStatusMonitor shortLinkStatusMonitor;

    public final RttSampleWindow overallSamples;
    public final RttSampleWindow firstTypeSamples;
    public final RttSampleWindow secondTypeSamples;


    public MonitorObserver listener;

    /**
     * Samples recorded since the last recompute or reset.
     */
    public int sampleCount;

    public long lastReportTime;
    /**
     * A reset later than the last report forces a recompute once the window is full enough again.
     */
    public long lastResetTime;


    public ShortLinkStatusMonitor() {
        overallSamples = new RttSampleWindow();
        firstTypeSamples = new RttSampleWindow();
        secondTypeSamples = new RttSampleWindow();
    }

    public static ShortLinkStatusMonitor getInstance() {
        if (null == shortLinkStatusMonitor) {
            synchronized (ShortLinkStatusMonitor.class) {
                if (null == shortLinkStatusMonitor) {
                    shortLinkStatusMonitor = new ShortLinkStatusMonitor();
                }
            }
        }
        return shortLinkStatusMonitor;
    }


    /**
     * Clears all three windows, so the 8-sample minimum must be met again before the next
     * recompute.
     */
    public final void reset() {
        overallSamples.clear();
        firstTypeSamples.clear();
        secondTypeSamples.clear();
        lastResetTime = NetworkUtil.elapsedMillis();
        sampleCount = 0;
    }

    public final void recordSample(final String host, final double sampleRTT) {
        // Samples of zero or less, or above 120000, are dropped and not counted.
        if (sampleRTT <= 0 || sampleRTT > 120000) return;

        RttSample rttSample = new RttSample(host, sampleRTT);
        overallSamples.addSample(rttSample, 32);

        // Categories other than 2 and 3 only go into the overall window.
        int category = rttSample.getCategory();
        if (category == 2)
            firstTypeSamples.addSample(rttSample, 16);
        else if (category == 3)
            secondTypeSamples.addSample(rttSample, 16);

        sampleCount++;

        //Whether to recalculate the RTT
        boolean needCompute = false;
        if (overallSamples.getSampleCount() >= 8) {

            // A non-positive configured interval falls back to 10000.
            int recomputeInterval = NetMonitorConfig.getInstance().getRecomputeInterval();
            if (recomputeInterval <= 0) {
                recomputeInterval = 10 * 1000; // default is 10 seconds.
            }

            // The minimum comes from config only with V2 on; otherwise, or when it is not
            // positive, it is half the window count, so with 20 samples a recompute needs more
            // than 10 new ones.
            int recomputeTTFBCountMin = 0;
            if (NetMonitorConfig.getInstance().isEnableV2()) {
                recomputeTTFBCountMin = NetMonitorConfig.getInstance().getRecomputeTTFBCountMin();
            }
            if (recomputeTTFBCountMin <= 0) {
                recomputeTTFBCountMin = overallSamples.getSampleCount() >> 1;
            }
            final long now = NetworkUtil.elapsedMillis();
            // recompute after the interval, after a reset, or once enough new samples have arrived
            if ((now - lastReportTime > recomputeInterval) || (lastResetTime - lastReportTime > 0) || sampleCount > recomputeTTFBCountMin) {
                needCompute = true;
            }

        }

        if (needCompute) {
            double averageRtt;
            NetMonitorStatus status;
            NetMonitorStatus statusV2;
            // statusV2 stays UNKNOWN when V2 is off or the device is offline.
            statusV2 = status = NetMonitorStatus.UNKNOWN;

            final ShortLinkNetResult shortLinkNetStatus = new ShortLinkNetResult();
            // The result's own time is used for decay and later stored as lastReportTime.
            final long now = shortLinkNetStatus.getTime();
            final int netType = shortLinkNetStatus.getNetType();

            // When offline only the status is set; all RTT fields stay 0.
            if (NetworkUtil.isNetworkConnected()) {
                averageRtt = overallSamples.getDecayedRtt(now, netType);
                shortLinkNetStatus.rttAverage = averageRtt;

                // V2: percentile RTT of the sample window
                if (NetMonitorConfig.getInstance().isEnableV2()) {
                    int percentile;
                    if ((percentile = NetMonitorConfig.getInstance().getPercentile()) > 0) {
                        shortLinkNetStatus.rttWindowAverage = overallSamples.getPercentileRtt(percentile, netType);
                    } else {
                        shortLinkNetStatus.rttWindowAverage = averageRtt;
                    }
                }

                // A category average is filled only when its window holds at least 8 samples;
                // otherwise it stays 0.
                if (firstTypeSamples.getSampleCount() >= 8) {
                    shortLinkNetStatus.rttFirstTypeAverage = firstTypeSamples.getDecayedRtt(now, netType);

                }

                if (secondTypeSamples.getSampleCount() >= 8) {
                    shortLinkNetStatus.rttSecondTypeAverage = secondTypeSamples.getDecayedRtt(now, netType);

                }

                // An average below 1 is treated as no data; thresholds are strict, so with 300 and
                // 800 an average of 500 is MODERATE.
                if (shortLinkNetStatus.getRttAverage() < 1) {
                    status = NetMonitorStatus.UNKNOWN;
                } else if (shortLinkNetStatus.getRttAverage() < NetMonitorConfig.getInstance().getCellularExcellentThresholdMs()) {
                    status = NetMonitorStatus.GOOD;
                } else if (shortLinkNetStatus.getRttAverage() < NetMonitorConfig.getInstance().getCellularPoorThresholdMs()) {
                    status = NetMonitorStatus.MODERATE;
                } else {
                    status = NetMonitorStatus.BAD;
                }
                if (NetMonitorConfig.getInstance().isEnableV2()) {
                    // V2 rates the percentile RTT against its own fast and slow thresholds.
                    if (shortLinkNetStatus.rttWindowAverage < 1) {
                        statusV2 = NetMonitorStatus.UNKNOWN;
                    } else if (shortLinkNetStatus.rttWindowAverage < NetMonitorConfig.getInstance().getTtfbV2FastThreshold()) {
                        statusV2 = NetMonitorStatus.GOOD;
                    } else if (shortLinkNetStatus.rttWindowAverage < NetMonitorConfig.getInstance().getTtfbV2SlowThreshold()) {
                        statusV2 = NetMonitorStatus.MODERATE;
                    } else {
                        statusV2 = NetMonitorStatus.BAD;
                    }
                }
            } else {
                status = NetMonitorStatus.OFFLINE;
            }
            status.toString();
            // The listener receives the result before the recompute counters restart.
            shortLinkNetStatus.status = status;
            shortLinkNetStatus.statusV2 = statusV2;
            ((NetQualityMonitor) listener).onRecord(shortLinkNetStatus);

            lastReportTime = now;
            sampleCount = 0;

            // The passive ping needs the flag, an app context, a reporter and a non-empty default
            // host; because reportDelayed cancels any ping still pending, each recompute replaces
            // the previous one.
            if (NetMonitorConfig.getInstance().pingPassiveV2Enable) {
                Context context = AppContextProvider.getContext();
                if(context!=null){
                    ShortLinkDelayedReporter reporter = NetQualityMonitor.getInstance(context).getShortLinkMonitor();
                    String ip = NetMonitorConfig.getInstance().getDefaultHttpPingHost();
                    if (reporter != null && !TextUtils.isEmpty(ip))
                        reporter.reportDelayed(ip, NetMonitorConfig.getInstance().httpPingPassivePingDuration);
                }

            }

        }
    }


    /**
     * Must be set before recordSample reaches a recompute, and the listener must be a
     * NetQualityMonitor.
     */
    public final void setListener(@NonNull MonitorObserver listener) {
        this.listener = listener;
    }
}
