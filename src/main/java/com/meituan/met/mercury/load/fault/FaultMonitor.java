/*
 * Tracks request outcomes for one bizId and monitorKey pair over a sliding time window and raises
 * a degraded flag when failures dominate. recordResult hands each result to a single-thread worker
 * shared by all monitors, so the sample and count updates made by worker tasks run one at a time
 * and in order. Each task reads the config from LoadConfig2, appends the sample, evicts samples
 * older than the window, and checks four conditions before entering the degraded state. A later
 * success while degraded ends it through reset. A random draw against reportSample decides whether
 * the run is reported.
 */
package com.meituan.met.mercury.load.fault;

import android.os.SystemClock;

import com.meituan.android.httpdns.PayUtils;
import com.meituan.met.mercury.load.core.LoadConfig2;
import com.meituan.met.mercury.load.report.ReportSender;
import com.meituan.android.degrade.interfaces.network.NetworkDegradeHelper;
import com.sankuai.android.jarvis.Jarvis;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * description: 单个监控项的故障检测器
 */
public final class FaultMonitor {
    public final String bizId;
    public final String monitorKey;
    /**
     * Set by the worker only when all entry conditions hold, and cleared by reset.
     */
    public final AtomicBoolean degraded = new AtomicBoolean(false);
    //窗口内的请求记录
    public final ConcurrentLinkedDeque samples = new ConcurrentLinkedDeque();
    //失败的个数
    public final AtomicInteger failCount = new AtomicInteger(0);
    /**
     * Moves up and down together with samples, so it equals the number of samples in the window;
     * failCount does the same for failed samples.
     */
    public final AtomicInteger totalCount = new AtomicInteger(0);
    public final Random random = new Random();
    /**
     * Elapsed realtime when degradation began. A value of 0 means unset, so a repeated trigger
     * keeps the first start time.
     */
    public final AtomicLong faultStartTime = new AtomicLong(0L);
    /**
     * Cleared at the start of every worker run and set to the outage length only on the run that
     * recovers. It is sent as the report value.
     */
    public volatile long recoveryDuration;
    /**
     * One thread for every monitor, so worker tasks never overlap with one another.
     */
    public static final ExecutorService worker = Jarvis.newSingleThreadExecutor("fault-monitor-worker");

    public FaultMonitor(String bizId, String monitorKey) {
        this.bizId = bizId;
        this.monitorKey = monitorKey;
    }

    /**
     * Returns the monitor to its initial state but leaves recoveryDuration as it is, so the report
     * that follows a recovery still carries it.
     */
    public final void reset() {
        degraded.set(false);
        samples.clear();
        failCount.set(0);
        totalCount.set(0);
        faultStartTime.set(0L);
    }

    public final boolean isDegraded() {
        return degraded.get();
    }

    /**
     * Returns at once and the result is applied later on the worker. A success with a code from
     * 500 to 599 counts as a failure: (true, 503) fails, while (true, 404) succeeds.
     */
    public final void recordResult(final boolean success, final int statusCode) {
        worker.execute(new Runnable() {
            @Override
            public final void run() {
                FaultMonitor thiz = FaultMonitor.this;
                FaultMonitorConfig config = LoadConfig2.faultMonitorConfig;
                if (config != null && config.enable) {
                    // 5xx 状态码视为失败
                    boolean isSuccess = success && (statusCode < 500 || statusCode >= 600);
                    FaultSample sample = new FaultSample(isSuccess);
                    thiz.samples.addLast(sample);
                    thiz.totalCount.incrementAndGet();
                    if (!isSuccess) {
                        thiz.failCount.incrementAndGet();
                    }

                    long now = SystemClock.elapsedRealtime();
                    int windowSecond = config.windowSeconds;
                    // Evicts from the head because samples are appended in time order. A sample
                    // exactly the window length old stays: with a 10 s window, age 10000 ms stays
                    // and age 10001 ms goes.
                    while (!thiz.samples.isEmpty()) {
                        FaultSample oldest = (FaultSample) thiz.samples.peekFirst();
                        if (oldest == null || now - oldest.timestampMs <= (long) windowSecond * 1000L) {
                            break;
                        }

                        thiz.samples.removeFirst();
                        thiz.totalCount.decrementAndGet();
                        if (!oldest.success) {
                            thiz.failCount.decrementAndGet();
                        }
                    }

                    // Entering degradation is blocked while NetworkDegradeHelper reports the
                    // network as degraded.
                    boolean isNetOk = !NetworkDegradeHelper.getInstance().isDegraded();
                    boolean isMeetCount = thiz.totalCount.get() >= config.minRequestCount;
                    boolean isMeetFailCount = false;
                    // Checking failCount > 0 first also keeps totalCount nonzero in the division.
                    // For example, 3 failures out of 10 gives 0.3, which meets a threshold of 0.3.
                    if (thiz.failCount.get() > 0) {
                        double rate = (double) thiz.failCount.get() / (double) thiz.totalCount.get();
                        if (rate >= config.failRateThreshold) {
                            isMeetFailCount = true;
                        }
                    }

                    // 最近 threshold 次请求均失败才算连续失败
                    boolean isMeetConsecutive = false;
                    int threshold = config.consecutiveFailThreshold;
                    // Walks from newest to oldest over at most threshold samples, and any success
                    // cancels the condition. With a threshold of 0 the loop never runs and the
                    // condition holds.
                    if (thiz.totalCount.get() >= threshold) {
                        isMeetConsecutive = true;
                        Iterator it = thiz.samples.descendingIterator();

                        for (int i = 0; i < threshold && it.hasNext(); ++i) {
                            FaultSample recent = (FaultSample) it.next();
                            if (recent == null || recent.success) {
                                isMeetConsecutive = false;
                                break;
                            }
                        }
                    }

                    // Set to 1 when degradation starts, 2 on recovery and 0 otherwise.
                    int stateTrans = 0;
                    thiz.recoveryDuration = 0L;
                    // While degraded, only a successful result changes the state; failures leave
                    // the flag set and skip the entry checks.
                    if (thiz.degraded.get()) {
                        if (isSuccess) {
                            thiz.recoveryDuration = SystemClock.elapsedRealtime() - thiz.faultStartTime.get();
                            PayUtils.logMessage(String.format(Locale.getDefault(), "故障恢复," + "bizId=%s," + "monitorKry=%s," + "duration=%d", thiz.bizId, thiz.monitorKey, thiz.recoveryDuration));
                            thiz.reset();
                            stateTrans = 2;
                        }
                    } else if (isNetOk && isMeetCount && isMeetFailCount && isMeetConsecutive) {
                        thiz.degraded.set(true);
                        if (thiz.faultStartTime.get() == 0L) {
                            thiz.faultStartTime.set(SystemClock.elapsedRealtime());
                        }

                        PayUtils.logMessage(String.format(Locale.getDefault(), "触发故障,bizId=%s,monitorKry=%s,总请求数=%d,失败数=%d", thiz.bizId, thiz.monitorKey, thiz.totalCount.get(), thiz.failCount.get()));
                        stateTrans = 1;
                    }

                    // reportSample acts as a probability: 0.1 reports about one run in ten, 0
                    // reports none and 1 reports all.
                    double rand = thiz.random.nextDouble();
                    boolean isReport = rand < config.reportSample;
                    if (isReport) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("bizId", thiz.bizId);
                        params.put("monitorKey", thiz.monitorKey);
                        params.put("isDegraded", thiz.degraded);
                        params.put("stateTrans", stateTrans);
                        params.put("$sr", config.reportSample);
                        ReportSender.getInstance().report("net.fault.monitor", thiz.recoveryDuration, params);
                    }

                    return;
                }

                // Reached when the config is missing or disabled. Every such result logs a message
                // and resets the monitor, which also ends any degradation.
                PayUtils.logMessage(String.format("停用故障检测，触发恢复,bizId=%s,monitorKey=%s", thiz.bizId, thiz.monitorKey));
                thiz.reset();
                if (thiz.degraded.get()) {
                }
            }
        });
    }

}
