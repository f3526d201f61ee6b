/*
 * Collects long link round trip samples into five decaying windows and turns them into a quality
 * record for the listener. Every add method filters the value, stores it and then calls
 * evaluateStatus, which decides from elapsed time, a reset or the request count whether to
 * recompute. A recompute scores each window and maps the overall score to GOOD, MODERATE, BAD or
 * UNKNOWN against configured thresholds, or to OFFLINE when not connected. It then hands the
 * record to the listener and may queue a passive ping. setListener must be called before the first
 * recompute.
 */
package com.dianping.nvnetwork.shark.monitor.longlink;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dianping.nvnetwork.shark.monitor.MonitorObserver;
import com.dianping.nvnetwork.shark.monitor.NetMonitorConfig;
import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;
import com.dianping.nvnetwork.shark.monitor.NetQualityMonitor;
import com.dianping.nvnetwork.shark.monitor.RttSample;
import com.dianping.nvnetwork.shark.monitor.RttSampleWindow;
import com.dianping.nvnetwork.shark.monitor.util.NetworkUtil;

import dianping.com.nvlinker.AppContextProvider;

public final class LongLinkMonitor {

    public static volatile LongLinkMonitor instance;
    public final RttSampleWindow rttSamples = new RttSampleWindow();
    /**
     * No recompute happens while this window holds fewer than four samples, and only
     * addLongLinkResult fills it.
     */
    public final RttSampleWindow allSamples = new RttSampleWindow();
    public final RttSampleWindow connectSamples = new RttSampleWindow();
    public final RttSampleWindow failSamples = new RttSampleWindow();
    public final RttSampleWindow pingSamples = new RttSampleWindow();
    public MonitorObserver listener;
    public long lastEvaluateTime;
    public long lastResetTime;
    /**
     * Long link results counted since the last recompute or reset; ping and RTT samples do not add
     * to it.
     */
    public int requestCount;

    public static LongLinkMonitor getInstance() {
        if (instance == null) {
            synchronized (LongLinkMonitor.class) {
                if (instance == null) {
                    instance = new LongLinkMonitor();
                }
            }
        }
        return instance;
    }

    public final void evaluateStatus() {
        boolean needRecompute = false;
        if (allSamples.getSampleCount() >= 4) {
            int recomputeInterval = NetMonitorConfig.getInstance().getRecomputeInterval();
            if (recomputeInterval <= 0) {
                recomputeInterval = 10 * 1000;
            }
            int recomputeCountMin = 0;
            if (NetMonitorConfig.getInstance().isEnableV2()) {
                recomputeCountMin = NetMonitorConfig.getInstance().getRecomputeCountMin();
            }
            if (recomputeCountMin <= 0) {
                // Without a configured minimum, the threshold is half the sample count. For
                // example, 9 samples give 4, so a fifth request since the last recompute forces
                // one.
                recomputeCountMin = allSamples.getSampleCount() >> 1;
            }
            long now = NetworkUtil.elapsedMillis();
            // A reset after the last recompute makes the middle difference positive, so the first
            // evaluation with enough new samples recomputes at once.
            needRecompute =
                    (now - lastEvaluateTime > recomputeInterval)
                            || (lastResetTime - lastEvaluateTime > 0)
                            || (requestCount > recomputeCountMin);
        }
        if (needRecompute) {
            NetMonitorStatus status;
            final NetMonitorStatus instantStatus = NetMonitorStatus.MODERATE;

            final NetMonitorStatus thresholdStatus = NetMonitorStatus.BAD;

            final NetMonitorStatus fastStatus = NetMonitorStatus.GOOD;

            final LongLinkStatus record = new LongLinkStatus();
            long now = record.getTime();
            int netType = record.getNetType();
            NetMonitorStatus v2Status = NetMonitorStatus.UNKNOWN;
            if (NetworkUtil.isNetworkConnected()) {
                record.rttScore = allSamples.getDecayedRtt(now, netType);
                // Without V2, altRttScore stays zero, so v2Status below comes out UNKNOWN.
                if (NetMonitorConfig.getInstance().isEnableV2()) {
                    if (NetMonitorConfig.getInstance().getPercentile() > 0) {
                        record.altRttScore =
                                allSamples.getPercentileRtt(NetMonitorConfig.getInstance().getPercentile(), netType);
                    } else {
                        record.altRttScore = record.rttScore;
                    }
                }
                // Connect and failure scores are filled in only with four or more samples;
                // otherwise they stay zero.
                if (connectSamples.getSampleCount() >= 4) {
                    record.connectScore = connectSamples.getDecayedRtt(now, netType);
                }
                if (failSamples.getSampleCount() >= 4) {
                    record.failScore = failSamples.getDecayedRtt(now, netType);
                }
                record.rttSampleScore = rttSamples.getDecayedRtt(now, netType);
                record.pingScore = pingSamples.getDecayedRtt(now, netType);

                // A score under 1 means no usable samples. For example, with thresholds 200 and
                // 800, a score of 350 gives MODERATE and 900 gives BAD.
                if (record.rttScore < 1) {
                    status = NetMonitorStatus.UNKNOWN;
                } else if (record.rttScore < NetMonitorConfig.getInstance().getThresholdFastTime()) {
                    status = fastStatus;
                } else if (record.rttScore < NetMonitorConfig.getInstance().getThresholdSlowTime()) {
                    status = instantStatus;
                } else {
                    status = thresholdStatus;
                }

                if (record.altRttScore < 1) {
                    v2Status = NetMonitorStatus.UNKNOWN;
                } else if (record.altRttScore < NetMonitorConfig.getInstance().getThresholdV2FastTime()) {
                    v2Status = fastStatus;
                } else if (record.altRttScore < NetMonitorConfig.getInstance().getThresholdV2SlowTime()) {
                    v2Status = instantStatus;
                } else {
                    v2Status = thresholdStatus;
                }
            } else {
                // When offline, v2Status stays UNKNOWN and every score stays zero.
                status = NetMonitorStatus.OFFLINE;
            }
            status.toString();
            v2Status.toString();
            record.status = status;
            record.statusV2 = v2Status;
            ((NetQualityMonitor) listener).onRecord(record);
            lastEvaluateTime = now;
            // Starting a new count here keeps the request trigger from firing on every later
            // sample.
            requestCount = 0;
            if (NetMonitorConfig.getInstance().pingPassiveV2Enable) {
                Context context = AppContextProvider.getContext();
                if (context != null) {
                    NetQualityMonitor monitor = NetQualityMonitor.getInstance(context);
                    // Queues a passive ping through the NetQualityMonitor's RetryScheduler, with
                    // the TCP passive ping duration as the delay. This is skipped when no app
                    // context or scheduler is available.
                    RetryScheduler httpHandler = monitor.getLongLinkMonitor();
                    if (httpHandler != null) {
                        httpHandler.scheduleWithDelay(NetMonitorConfig.getInstance().tcpPingPassivePingDuration);
                    }
                }
            }
        }
    }

    public final void reset() {
        allSamples.clear();
        connectSamples.clear();
        failSamples.clear();
        rttSamples.clear();
        pingSamples.clear();
        // Stamping the reset time forces a recompute once four new results have refilled
        // allSamples.
        lastResetTime = NetworkUtil.elapsedMillis();
        requestCount = 0;
    }

    public final void addPingRtt(double rtt) {
        if (rtt <= 0) {
            return;
        }
        // Ping samples get only a positivity check, with no 180 * 1000 upper bound like the other
        // adds.
        pingSamples.addSample(new RttSample(rtt), 1 << 4);
        evaluateStatus();
    }

    /**
     * Adds an RTT sample.
     *
     * @param rtt round trip time
     */
    public final void addRtt(double rtt) {
        if (rtt <= 0 || rtt > 180 * 1000) {
            return;
        }
        rttSamples.addSample(new RttSample(rtt), 1 << 4);
        evaluateStatus();
    }

    /**
     * Add the result of a long link request
     *
     * @param type Request type
     * @param rtt  round trip time
     */
    public final void addLongLinkResult(String type, double rtt) {
        // Values above 180 * 1000 are dropped like non-positive ones, without counting as a
        // request.
        if (rtt <= 0 || rtt > 180 * 1000) {
            return;
        }
        RttSample sample = new RttSample(type, rtt);
        allSamples.addSample(sample, 1 << 4);
        // Category 1 samples also go to the connect window and category 4 samples to the failure
        // window, besides allSamples.
        if (sample.getCategory() == 1) {
            connectSamples.addSample(sample, 1 << 4);
        } else if (sample.getCategory() == 4) {
            failSamples.addSample(sample, 1 << 4);
        }
        requestCount += 1;
        evaluateStatus();
    }

    public final void setListener(@NonNull MonitorObserver listener) {
        this.listener = listener;
    }
}
