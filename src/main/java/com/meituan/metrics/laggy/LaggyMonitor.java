/*
 * Detects lags and ANRs on the main thread by installing itself as the main looper's message
 * printer. The start and finish lines of each message mark its run time in messageStart. A daemon
 * watcher thread polls that time and captures the main thread's stack once a message has run past
 * the threshold. When the message finishes, onMessageDone classifies it and queues a LagEvent in
 * CacheManager. An ANR is also passed to AnrMonitor.
 */
package com.meituan.metrics.laggy;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.cache.CacheManager;
import com.meituan.metrics.laggy.anr.AnrCallback;
import com.meituan.metrics.laggy.anr.AnrMonitor;
import com.meituan.metrics.model.MetricsEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Watches the main thread's messages: one that runs longer than the lag threshold is a lag, and
 * with ANR watching on, one that runs 5 s or longer is also an ANR. Each is reported with the
 * main thread's stack taken while it was still running, at most maxReportCallstackTimes times per
 * process.
 */
public final class LaggyMonitor implements Printer {

    /**
     * The ANR limit is fixed and does not depend on lagThreshold.
     */
    public static final long ANR_THRESHOLD_MS = 5000L;

    private static final LaggyMonitor INSTANCE = new LaggyMonitor();

    public volatile boolean lagEnable;
    public volatile boolean anrEnable;
    public volatile long lagThreshold;
    public volatile int maxReportCallstackTimes;
    public volatile int reportedTimes;
    public volatile long messageStart;
    public volatile String stackOfCurrentMessage;
    /**
     * Guards the one-time install; a thread can be started only once, and a later configure with
     * both switches off leaves the printer in place while onMessageDone ignores every message.
     */
    public boolean installed;
    public final Thread watcher;

    private LaggyMonitor() {
        watcher = new Thread(this::watch, "metrics-lag-watcher");
        watcher.setDaemon(true);
    }

    public static LaggyMonitor getInstance() {
        return INSTANCE;
    }

    /** Lag watching only, with the given threshold. */
    public void startLagMonitoring(long threshold, int maxTimes) {
        configure(true, threshold, maxTimes, false);
    }

    public synchronized void configure(boolean lagEnable, long threshold, int maxTimes, boolean anrEnable) {
        this.lagEnable = lagEnable;
        this.anrEnable = anrEnable;
        this.lagThreshold = threshold;
        this.maxReportCallstackTimes = maxTimes;
        Logger2.info("LaggyMonitor", "lag: " + lagEnable + " threshold: " + threshold + " anr: " + anrEnable);
        if ((lagEnable || anrEnable) && !installed) {
            installed = true;
            // The main looper holds a single printer, so this replaces any printer set before.
            Looper.getMainLooper().setMessageLogging(this);
            watcher.start();
        }
    }

    /** The main looper's message log: ">>>>> Dispatching" before a message, "<<<<< Finished" after. */
    @Override
    public void println(String x) {
        if (x == null) {
            return;
        }
        if (x.startsWith(">>>>>")) {
            // The clear and the new start are set together under the lock, which the watcher's
            // check before storing a stack relies on.
            synchronized (this) {
                stackOfCurrentMessage = null;
                messageStart = SystemClock.uptimeMillis();
            }
        } else if (x.startsWith("<<<<<")) {
            long start = messageStart;
            // Zero means no message is running, which stops the watcher from sampling; a finish
            // line without a recorded start, such as one after installing mid-message, is skipped.
            messageStart = 0;
            if (start > 0) {
                onMessageDone(SystemClock.uptimeMillis() - start, stackOfCurrentMessage);
            }
        }
    }

    public void onMessageDone(long costMs, String stack) {
        // With lagThreshold 700, a run of 800 ms is a lag; a run of 5200 ms with ANR watching on
        // is reported once, as "mobile.anr". A lagThreshold of 0 turns lag reporting off.
        boolean anr = anrEnable && costMs >= ANR_THRESHOLD_MS;
        boolean lag = lagEnable && lagThreshold > 0 && costMs >= lagThreshold;
        if (!anr && !lag) {
            return;
        }
        // Only the first maxReportCallstackTimes reports carry a stack, whether or not one was
        // captured for them; later events are still queued, but without one.
        if (reportedTimes >= maxReportCallstackTimes) {
            stack = null;
        } else {
            reportedTimes++;
        }
        CacheManager.getInstance().addCache(new LagEvent(anr ? "mobile.anr" : "mobile.lag", costMs, stack,
                PageTraceHelper.getInstance().getCurrentPage()));
        if (anr) {
            // The ANR time passed here is wall-clock time, unlike the uptime used to measure
            // messages.
            AnrMonitor.getInstance().onAnr(System.currentTimeMillis(), stack, AnrCallback.ANR_DETECT_TYPE.MESSAGE_WATCH, null);
        }
    }

    /** Takes the main thread's stack once a message has run past the threshold. */
    public void watch() {
        while (true) {
            long start = messageStart;
            // With lag watching on, the stack is taken at the lag threshold, so an ANR carries the
            // stack captured at that earlier point.
            long threshold = lagEnable && lagThreshold > 0 ? lagThreshold : ANR_THRESHOLD_MS;
            // A stack is captured at most once per message, because a stored stack blocks another
            // capture.
            if (start > 0 && stackOfCurrentMessage == null && SystemClock.uptimeMillis() - start >= threshold) {
                StringBuilder sb = new StringBuilder();
                for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
                    sb.append(element).append('\n');
                }
                synchronized (this) {
                    // If the message finished, and perhaps a new one started, while the stack was
                    // being built, the stack is dropped.
                    if (messageStart == start) {
                        stackOfCurrentMessage = sb.toString();
                    }
                }
            }
            // The poll interval is a quarter of the threshold, at least 16 ms; for example, 700
            // gives 175 ms. The capture may therefore come up to one interval after the threshold
            // is crossed.
            SystemClock.sleep(Math.max(16, threshold / 4));
        }
    }

    public static final class LagEvent extends MetricsEvent {
        public final String type;
        public final long costMs;
        public final String stack;
        public final String page;

        public LagEvent(String type, long costMs, String stack, String page) {
            this.type = type;
            this.costMs = costMs;
            this.stack = stack;
            this.page = page;
            // CacheManager.toLog sends raw as the log's raw text, so the stack also travels
            // outside the JSON.
            this.raw = stack;
        }

        @Override
        public String getEventType() {
            return type;
        }

        @Override
        public void convertToJson(JSONObject json) throws JSONException {
            json.put("cost", costMs);
            // org.json drops the key when page is null; the stack is added only when one was
            // captured.
            json.put("page", page);
            if (stack != null) {
                json.put("stack", stack);
            }
        }

        @Override
        public double getMetricValue() {
            return costMs;
        }

        @Override
        public String getPageName() {
            // A null page is reported as "".
            return page == null ? "" : page;
        }
    }
}
