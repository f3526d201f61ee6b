/*
 * Controls request concurrency and request priority during control periods that belong to a page.
 * applyConfig starts a period: it bumps controlGeneration, stores the page and both URL
 * whitelists, sets maxConcurrency, pushes the limit to RxForkHttpService and finally marks
 * controlActive. resolvePriority reads those whitelists together with the NetTunnelConfig switches
 * for each request. quitControl ends the period and, while a page limit is set, hands its release
 * to a scheduled task that keeps raising it. A separate thermal limit is merged with the page
 * limit in applyConcurrencyLimit.
 */
package com.sankuai.meituan.kernel.net.controller.strategy;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.dianping.nvnetwork.fork.RxForkHttpService;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.hybridcashier.view.DelegatingRunnable;
import com.meituan.android.common.horn.Horn;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.common.net.request.NetRequest2;
import com.sankuai.meituan.common.net.request.RequestPriority;
import com.sankuai.meituan.kernel.net.controller.ControlStateTracker;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig.AutoReleaseConfig;
import com.sankuai.meituan.kernel.net.utils.DpMonitorUtil;

import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Used as a singleton whose whitelists and limits are volatile fields, written from callers, from
 * threads started here and from recovery executors.
 */
public final class ConcurrencyPriorityURLManager {
    public volatile static ConcurrencyPriorityURLManager instance;
    public Context context;

    public ConcurrencyPriorityURLManager() {
    }

    public ConcurrencyPriorityURLManager(Context context) {
        this.context = context;
    }

    /**
     * Keeps the context from the first call; later calls return that instance and ignore their
     * argument.
     */
    public static ConcurrencyPriorityURLManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConcurrencyPriorityURLManager.class) {
                if (instance == null) {
                    instance = new ConcurrencyPriorityURLManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * A plain prefix test. A null url, or a null or empty list, gives false, so a null exclude
     * list excludes nothing.
     */
    public static boolean startsWithAny(String url, List<String> prefixes) {
        if (url == null || prefixes == null || prefixes.isEmpty()) return false;
        for (String prefix : prefixes) {
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static void applyConcurrencyLimitOf(ConcurrencyPriorityURLManager manager) {
        manager.applyConcurrencyLimit();
    }

    /** Applies the current limits now (the thermal limit's update runs it on its own thread). */
    public static void applyLimitNow(ConcurrencyPriorityURLManager manager) {
        manager.applyConcurrencyLimit();
    }

    /**
     * Sets the engine limit straight from the config, without the thermal minimum that
     * applyConcurrencyLimit applies.
     */
    public static void setMaxConcurrentRequestsOf(ConcurrencyPriorityURLManager manager, ControlConfig config) {
        RxForkHttpService.getInstance(manager.context).setMaxConcurrentRequests(config.limitCount);
    }

    /**
     * Gson fills the annotated fields under their JSON names; networkType and isCommonControl have
     * no annotation, so they are matched by field name.
     */
    @Keep
    public static class ControlConfig {

        /**
         * A value of zero or less means no page limit.
         */
        @SerializedName(value = "limit_count")
        public int limitCount;

        @SerializedName(value = "very_high_whiteList")
        private List<String> veryHighWhiteList;

        @SerializedName(value = "high_whiteList")
        private List<String> highWhiteList;

        public int networkType;

        public boolean isCommonControl;

        public ControlConfig(int limitCount, List<String> veryHighWhiteList, List<String> highWhiteList, int networkType) {
            this.limitCount = limitCount;
            this.veryHighWhiteList = veryHighWhiteList;
            this.highWhiteList = highWhiteList;
            this.networkType = networkType;
        }
    }

    /**
     * The page that owns the current control period; quitControl and recovery tasks compare
     * against it.
     */
    public volatile Uri currentPageUri;

    public volatile List<String> highWhiteList;

    public volatile List<String> veryHighWhiteList;

    public volatile int maxConcurrency;
    /**
     * Zero or less means no thermal cap. It is combined with maxConcurrency only while the thermal
     * switch is on.
     */
    public volatile int thermalLimit = 0;

    public volatile AtomicBoolean controlActive = new AtomicBoolean(false);
    /**
     * Incremented by every applyConfig, so a page-limit recovery task can tell that a new period
     * began after it was scheduled.
     */
    public final AtomicInteger controlGeneration = new AtomicInteger();
    /**
     * Wall-clock time of the last quitControl that passed its page check; it is shared by all
     * instances.
     */
    public static long lastControlChangeTime;

    /**
     * Merges the page and thermal limits and pushes the result to the HTTP service as a cap or as
     * a cancel. It does nothing without a context.
     */
    public final void applyConcurrencyLimit() {
        if (context == null) {
            return;
        }

        // Example: maxConcurrency 6 and thermalLimit 4 with the thermal switch on give 4.
        // maxConcurrency 0 and thermalLimit 4 give 4. With neither set, the MAX_VALUE placeholder
        // becomes 0 and control is cancelled.
        int concurrency = maxConcurrency > 0 ? maxConcurrency : Integer.MAX_VALUE;
        if (NetTunnelConfig.isThermalEnabled() && thermalLimit > 0) {
            concurrency = Math.min(concurrency, thermalLimit);
        }

        if (concurrency == Integer.MAX_VALUE) {
            concurrency = 0;
        }

        if (concurrency <= 0) {
            RxForkHttpService.getInstance(context).cancelConcurrencyControl();
        } else {
            RxForkHttpService.getInstance(context).setMaxConcurrentRequests(concurrency);
        }
    }

    public final void applyConfig(@NonNull ControlConfig controlConfig, Uri newPageUri, boolean isLastActive) {
        if (context == null) {
            return;
        }

        // Bumped before the new fields are written, so a pending page-limit recovery sees a
        // different generation and stops instead of overwriting the new limit.
        controlGeneration.incrementAndGet();
        currentPageUri = newPageUri;
        veryHighWhiteList = controlConfig.veryHighWhiteList;
        highWhiteList = controlConfig.highWhiteList;
        maxConcurrency = controlConfig.limitCount;

        if (NetTunnelConfig.isThermalEnabled()) {
            // On the main thread with the async switch on, the limit is applied from a new thread;
            // otherwise it is applied inline.
            if (NetTunnelConfig.isSetConcurrentAsync() && Looper.getMainLooper() == Looper.myLooper()) {
                Jarvis.newThread("concurrent-async", this::applyConcurrencyLimit).start();
            } else {
                applyConcurrencyLimit();
            }
        } else {
            // Without the thermal switch the config limit is set directly, and a non-positive
            // count leaves the service's current limit as it is rather than cancelling it.
            if (controlConfig.limitCount > 0) {
                if (NetTunnelConfig.isSetConcurrentAsync() && Looper.getMainLooper() == Looper.myLooper()) {
                    Jarvis.newThread("concurrent-async", () -> RxForkHttpService.getInstance(context).setMaxConcurrentRequests(controlConfig.limitCount)).start();
                } else {
                    RxForkHttpService.getInstance(context).setMaxConcurrentRequests(controlConfig.limitCount);
                }
            }
        }

        if (NetTunnelConfig.isShortLinkEnabled()) {
            // Short-link control is entered only for a non-null page that is the last active one.
            if (newPageUri != null && isLastActive) {
                NetControlRecorder.getInstance().enterControl();
            }
        }

        if (NetTunnelConfig.isBabelControlEnabled()) {
            // A common-control config enters babel control only when its own switch is also on; a
            // page config always enters it.
            if (!controlConfig.isCommonControl || NetTunnelConfig.isBabelCommonControlEnabled()) {
                NetControlRecorder.enterBabelControl(controlConfig.networkType, controlConfig.isCommonControl);
            }
        }

        if (NetTunnelConfig.isHornControlEnabled()) {
            Horn.setControlPeriod(true);
            DpMonitorUtil.logConfig("horn_control:Horn.setControlPeriod(true)");
        }
        // Set last, after the limits and recorders are in place.
        controlActive.set(true);
    }

    /**
     * Picks a priority from the URL with its scheme removed. A null request or a URL shorter than
     * eight characters gives Medium, and the result goes to the listener if one is set.
     */
    public final RequestPriority resolvePriority(NetRequest2 request) {
        if (request == null) {
            return RequestPriority.Medium;
        }

        String url = request.getUrl();

        if (url == null || url.length() < 8) {
            return RequestPriority.Medium;
        }

        String urlWithoutProtocol;
        if (url.startsWith("https://")) {
            urlWithoutProtocol = url.substring(8);
        } else if (url.startsWith("http://")) {
            urlWithoutProtocol = url.substring(7);
        } else {
            urlWithoutProtocol = url;
        }

        // The volatile lists are read once into locals, so a concurrent quitControl that clears
        // them cannot change them halfway through the checks.
        List<String> veryHighList = veryHighWhiteList;
        List<String> highList = highWhiteList;
        RequestPriority priority;
        // Optimized branch: the first matching rule wins, in this order: very-high list, high
        // list, long-link color or core whitelist, low-priority list, then High for common control
        // outside a period.
        if (NetTunnelConfig.isLongLinkVeryHighJudgeOpt()) {
            List<String> lowPriorityWhiteList = NetTunnelConfig.getLowPriorityWhiteList();
            List<String> lowPriorityExcludeList = NetTunnelConfig.getLowPriorityExcludeList();
            if (veryHighList != null && !veryHighList.isEmpty() && startsWithAny(urlWithoutProtocol, veryHighList)) {
                priority = RequestPriority.VeryHigh;
            } else if (highList != null && !highList.isEmpty() && startsWithAny(urlWithoutProtocol, highList)) {
                priority = RequestPriority.High;
            } else if ((NetTunnelConfig.isLongLinkColorEnabled() && !NetTunnelConfig.matchesColorBlackList(request.getBackupUrls())) || matchesUrlRule(NetTunnelConfig.getCoreWhitelist(), url)) {
                priority = RequestPriority.VeryHigh;
            } else if (NetTunnelConfig.isLowPriorityIdentifyEnabled() && lowPriorityWhiteList != null && !lowPriorityWhiteList.isEmpty() && !startsWithAny(urlWithoutProtocol, lowPriorityExcludeList) && startsWithAny(urlWithoutProtocol, lowPriorityWhiteList)) {
                priority = RequestPriority.Low;
            } else if (NetTunnelConfig.isCommonControlEnabled() && !controlActive.get()) {
                priority = RequestPriority.High;
            } else {
                priority = RequestPriority.Medium;
            }
        } else {
            // Legacy branch: every rule runs and later ones override earlier ones, so a URL in
            // both whitelists ends as High here but as VeryHigh in the branch above. Low and the
            // common-control High apply only to a URL still at Medium.
            priority = RequestPriority.Medium;
            if (veryHighList != null && !veryHighList.isEmpty() && startsWithAny(urlWithoutProtocol, veryHighList)) {
                priority = RequestPriority.VeryHigh;
            }
            if (highList != null && !highList.isEmpty() && startsWithAny(urlWithoutProtocol, highList)) {
                priority = RequestPriority.High;
            }
            if (NetTunnelConfig.isLongLinkColorEnabled() && !NetTunnelConfig.matchesColorBlackList(request.getBackupUrls())) {
                priority = RequestPriority.VeryHigh;
            }
            if (matchesUrlRule(NetTunnelConfig.getCoreWhitelist(), url)) {
                priority = RequestPriority.VeryHigh;
            }
            if (priority == RequestPriority.Medium && NetTunnelConfig.isLowPriorityIdentifyEnabled()) {
                List<String> lowPriorityWhiteList = NetTunnelConfig.getLowPriorityWhiteList();
                List<String> lowPriorityExcludeList = NetTunnelConfig.getLowPriorityExcludeList();
                if (lowPriorityWhiteList != null && !lowPriorityWhiteList.isEmpty() && !startsWithAny(urlWithoutProtocol, lowPriorityExcludeList) && startsWithAny(urlWithoutProtocol, lowPriorityWhiteList)) {
                    priority = RequestPriority.Low;
                }
            }
            if (NetTunnelConfig.isCommonControlEnabled() && priority == RequestPriority.Medium && !controlActive.get()) {
                priority = RequestPriority.High;
            }
        }

        // Read into a local so a concurrent setListener cannot make it null between the check and
        // the call.
        RequestPriorityListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onRequest(request, priority);
        }
        return priority;
    }

    // Each rule is a list of segments that must appear in order within host + path.
    public final boolean matchesUrlRule(List<String[]> coreWhitelist, String url) {
        if (coreWhitelist != null && !coreWhitelist.isEmpty()) {
            String segmentPreview = "";
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                String path = uri.getPath();
                if (host != null) {
                    segmentPreview = host + (path != null ? path : "/");
                }
            } catch (Throwable th) {
            }

            for (String[] segments : coreWhitelist) {
                boolean ruleMatches = false;
                // Null or empty rule arrays never match; empty segments are skipped.
                if (segments != null && segments.length > 0) {
                    int currentPos = 0;
                    boolean allFound = true;

                    for (String segment : segments) {
                        if (!segment.isEmpty()) {
                            int foundPos = segmentPreview.indexOf(segment, currentPos);
                            if (foundPos == -1) {
                                allFound = false;
                                break;
                            }
                            currentPos = foundPos + segment.length();
                        }
                    }
                    ruleMatches = allFound;
                }
                if (ruleMatches) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isControlActive() {
        return controlActive.get();
    }

    public RequestPriorityListener listener;

    public final void setListener(RequestPriorityListener listener) {
        this.listener = listener;
    }

    public final void notifyRequestFinished(NetRequest2 request) {
        RequestPriorityListener currentListener = listener;
        if (currentListener != null) currentListener.onRequestFinished(request);
    }

    /**
     * Ends the control period for currentPageUri. The page is compared by reference with the
     * stored one, so only the same Uri object passes. A null page also passes when common control
     * is on.
     */
    public final void quitControl(Uri currentPageUri, String cause) {
        if (currentPageUri != this.currentPageUri && !(NetTunnelConfig.isCommonControlEnabled() && currentPageUri == null)) {
            return;
        }

        // The recorders are left in the same order that applyConfig enters them.
        if (NetTunnelConfig.isShortLinkEnabled()) {
            if (currentPageUri != null) {
                NetControlRecorder.getInstance().quitControl();
            }
        }
        if (NetTunnelConfig.isBabelControlEnabled()) {
            NetControlRecorder.quitBabelControl();
        }
        if (NetTunnelConfig.isHornControlEnabled()) {
            Horn.setControlPeriod(false);
            DpMonitorUtil.logConfig("horn_control:Horn.setControlPeriod(false)");
        }
        lastControlChangeTime = System.currentTimeMillis();
        try {
            // The whitelists and the active flag are cleared at once, but maxConcurrency stays in
            // force here and is handed to a scheduled release below.
            veryHighWhiteList = null;
            highWhiteList = null;
            controlActive.set(false);
            if (maxConcurrency > 0) {
                AutoReleaseConfig autoReleaseConfig = NetTunnelConfig.getAutoReleaseConfig();
                if (autoReleaseConfig == null) {
                    // Without an auto-release config, the page limit stays in place and no control
                    // event is reported.
                    return;
                }
                // The event is reported only when the tracker accepts the new timestamp.
                if (ControlStateTracker.getInstance(context).tryUpdateTimestamp(System.currentTimeMillis())) {
                    reportControlEvent(cause, String.valueOf(this.currentPageUri));
                }
                if (NetTunnelConfig.isThermalEnabled()) {
                    // With the thermal switch on, startRecover raises the page limit step by step;
                    // otherwise a QuitControlTask on its own executor runs after the configured
                    // interval.
                    startRecover(currentPageUri, RecoverTarget.CURRENT_LIMIT);
                } else {
                    ScheduledExecutorService executor = Jarvis.newSingleThreadScheduledExecutor("net-controller-autorelaseconcurrent");
                    QuitControlTask quitControlTask = new QuitControlTask(this, currentPageUri, executor, autoReleaseConfig);
                    DpMonitorUtil.logController("net_controller:control_manager:quitControl:pageId:" + (currentPageUri != null ? currentPageUri.toString() : "def") + " setMaxConcurrentRequests:" + maxConcurrency);
                    executor.schedule(quitControlTask, autoReleaseConfig.autoReleaseConcurrentInterval, TimeUnit.MILLISECONDS);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Samples about sampleRate out of 10000 calls: the random number runs from 0 to 9999 and
     * passes when it is at most sampleRate, so a rate of 100 passes 101 values and a rate of 9999
     * or more always passes. The duration is the tracker's last timestamp minus its start time.
     */
    public final void reportControlEvent(String cause, String page) {
        int sampleRate = NetTunnelConfig.getReportControlTimeSampleRate();
        int randomNum = new Random().nextInt(10000);
        if (sampleRate > 0 && sampleRate >= randomNum) {
            long enterControlTime = ControlStateTracker.getInstance(context).getStartTime();
            long leaveControlTime = ControlStateTracker.getInstance(context).getLastTimestamp();
            long controlDuration = leaveControlTime - enterControlTime;
            ControlEventLogTask logRunnable = new ControlEventLogTask(cause, controlDuration, enterControlTime, leaveControlTime, page);
            Jarvis.newThread("net-controller-report", logRunnable).start();
        }
    }

    public enum RecoverTarget {
        CURRENT_LIMIT, THERMAL_LIMIT
    }

    /**
     * Raises one limit in steps on a fresh single-thread scheduler until it exceeds
     * maxRequestConcurrentCnt, then clears it. Nothing starts without a context, a positive
     * starting limit and an auto-release config. The first step, and each later one, runs after
     * autoReleaseConcurrentInterval milliseconds.
     */
    public final void startRecover(Uri pageUri, RecoverTarget target) {
        int initialConcurrency = 0;
        if (target == RecoverTarget.CURRENT_LIMIT) {
            initialConcurrency = maxConcurrency;
        } else if (target == RecoverTarget.THERMAL_LIMIT) {
            initialConcurrency = thermalLimit;
        }

        if (context == null || initialConcurrency <= 0) {
            return;
        }

        String recoverTag = (target == RecoverTarget.CURRENT_LIMIT) ? "currentLimitRecover" : "thermalRecover";

        AutoReleaseConfig autoReleaseConfig = NetTunnelConfig.getAutoReleaseConfig();
        if (autoReleaseConfig == null) {
            return;
        }

        // Captured now so the task can detect an applyConfig made after recovery started.
        final int generation = controlGeneration.get();
        ScheduledExecutorService executor = Jarvis.newSingleThreadScheduledExecutor("net-controller-autorelaseconcurrent");
        // Raises the limit step by step until it exceeds the configured maximum, then drops control
        Runnable task = new Runnable() {

            @Override
            public void run() {
                // Read again on every run, so a change made in the meantime is continued from.
                int limit = 0;
                if (target == RecoverTarget.CURRENT_LIMIT) {
                    limit = maxConcurrency;
                } else if (target == RecoverTarget.THERMAL_LIMIT) {
                    limit = thermalLimit;
                }
                // With a non-null page, recovery stops as soon as another page takes control.
                // Page-limit recovery also stops once control is entered again.
                if ((pageUri != null && !pageUri.equals(currentPageUri)) || (target == RecoverTarget.CURRENT_LIMIT && generation != controlGeneration.get())) {
                    DpMonitorUtil.logController("net_controller:control_manager:" + recoverTag + ":pageId:" + pageUri + " is not current page: " + currentPageUri);
                    executor.shutdown();
                } else if (limit > autoReleaseConfig.maxRequestConcurrentCnt) {
                    DpMonitorUtil.logController("net_controller:control_manager:" + recoverTag + ":cancelRequestControl cause max concurrent" + limit + "_" + autoReleaseConfig.maxRequestConcurrentCnt);
                    if (target == RecoverTarget.CURRENT_LIMIT) {
                        maxConcurrency = 0;
                    } else if (target == RecoverTarget.THERMAL_LIMIT) {
                        thermalLimit = 0;
                    }
                    applyConcurrencyLimit();
                    if (target == RecoverTarget.CURRENT_LIMIT) {
                        veryHighWhiteList = null;
                        highWhiteList = null;
                        controlActive.set(false);
                    }
                    executor.shutdown();
                } else {
                    // A limit of 1 jumps to 2, since 1 times a ratio such as 1.5 would truncate
                    // back to 1. Example with ratio 1.5 and maximum 10: 4 becomes 6, then 9, then
                    // 13, and the next run finds 13 above 10 and releases.
                    int newLimit = limit == 1 ? 2 : (int) (limit * autoReleaseConfig.autoReleaseConcurrentRatio);
                    // A non-positive product stops recovery and leaves the current limit in place.
                    if (newLimit <= 0) {
                        DpMonitorUtil.logController("net_controller:control_manager:" + recoverTag + ":setMaxConcurrentRequests_1.5x: on zero- quit");
                        executor.shutdown();
                    } else {
                        if (target == RecoverTarget.CURRENT_LIMIT) {
                            maxConcurrency = newLimit;
                        } else if (target == RecoverTarget.THERMAL_LIMIT) {
                            thermalLimit = newLimit;
                        }
                        applyConcurrencyLimit();
                        executor.schedule(this, autoReleaseConfig.autoReleaseConcurrentInterval, TimeUnit.MILLISECONDS);
                    }
                }
            }
        };
        DpMonitorUtil.logController("net_controller:control_manager:" + recoverTag + ":startLinearRecover:start=" + initialConcurrency);
        executor.schedule(task, autoReleaseConfig.autoReleaseConcurrentInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * A thermal limit that drops to zero while one is active is released step by step through
     * startRecover. Any other value, including zero when none is active, takes effect immediately.
     */
    public final void setThermalLimit(int count) {
        if (count == 0 && thermalLimit > 0) {
            startRecover(null, RecoverTarget.THERMAL_LIMIT);
        } else {
            thermalLimit = count;
            // Follows the same main-thread rule as applyConfig.
            if (NetTunnelConfig.isSetConcurrentAsync() && Looper.getMainLooper() == Looper.myLooper()) {
                Jarvis.newThread("concurrent-async", new DelegatingRunnable(this, 4)).start();
            } else {
                applyConcurrencyLimit();
            }
        }
    }

    /**
     * Called synchronously from resolvePriority on its caller's thread.
     */
    public interface RequestPriorityListener {
        void onRequest(NetRequest2 request, RequestPriority priority);

        void onRequestFinished(NetRequest2 request);
    }
}
