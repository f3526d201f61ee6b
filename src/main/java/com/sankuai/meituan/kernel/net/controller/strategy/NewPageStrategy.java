/*
 * Limits request concurrency per page. It acts when dispatched flags mark a page entry (mask 32)
 * whose URI has a very-high-priority whitelist, or which carries the forced flag 256. It then
 * applies a limit chosen from network quality and arms two exits, a timeout and an empty-queue
 * check. The listener set on ConcurrencyPriorityURLManager tracks the ids of very-high-priority
 * requests. A new such request cancels a pending empty-queue exit by swapping that executor, and
 * draining the list schedules it again. quitControl is reached from either exit, a business quit
 * (mask 128) or entry to an uncontrolled page.
 */
package com.sankuai.meituan.kernel.net.controller.strategy;

import android.content.Context;
import android.net.Uri;

import com.dianping.nvnetwork.shark.monitor.NetStatusMonitor;
import com.meituan.passport.standard.PassportUtils;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.common.net.request.NetRequest2;
import com.sankuai.meituan.common.net.request.RequestPriority;
import com.sankuai.meituan.kernel.net.controller.ControlStateTracker;
import com.sankuai.meituan.kernel.net.controller.NetRequestController;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;
import com.sankuai.meituan.kernel.net.utils.DpMonitorUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class NewPageStrategy implements FlagStrategy {
    public final Runnable autoLeaveWhenTimeout;
    /**
     * Ids of very-high-priority requests not yet finished, as reported to the listener; removal
     * relies on equals of the id.
     */
    public final CopyOnWriteArrayList pendingRequests;
    public final AutoLeaveWhenEmptyTask autoLeaveWhenEmpty;
    /**
     * True until the first entry with a new URI is handled; with common control enabled, it lets
     * that first page trigger a default quit even while currentUri is still null.
     */
    public volatile boolean firstPage;
    /**
     * Set when this strategy applies control; with the business-color-interval switch on,
     * quitControl acts only on a true-to-false change of it.
     */
    public final AtomicBoolean controlActive;
    public Context context;
    /**
     * URI of the page last put under control. quitControl does not clear it, so re-entering that
     * same URI later skips the whole entry block, and a business quit for it still matches.
     */
    public Uri currentUri;
    /**
     * All three are single-thread executors. The empty-queue and timeout executors are replaced on
     * reset, which drops their queued tasks and interrupts a running one.
     */
    public ScheduledExecutorService emptyQueueExecutor;
    public ScheduledExecutorService timeoutExecutor;
    public ScheduledExecutorService recycleExecutor;

    public NewPageStrategy(Context context) {
        this.pendingRequests = new CopyOnWriteArrayList();
        this.firstPage = true;
        this.controlActive = new AtomicBoolean(false);
        this.context = context;
        this.timeoutExecutor = Jarvis.newSingleThreadScheduledExecutor("net-controller-newpage-timeout");
        this.emptyQueueExecutor = Jarvis.newSingleThreadScheduledExecutor("net-controller-newpage-emptyqueue");
        this.recycleExecutor = Jarvis.newSingleThreadScheduledExecutor("net-controller-autorecycle");
        this.autoLeaveWhenEmpty = new AutoLeaveWhenEmptyTask(this);
        this.autoLeaveWhenTimeout = () -> runTimeoutQuit(this);
        ConcurrencyPriorityURLManager.getInstance(context).setListener(new ConcurrencyPriorityURLManager.RequestPriorityListener() {
            public void onRequest(final NetRequest2 request, RequestPriority priority) {
                // Only VeryHigh requests count toward the empty-queue exit.
                if (priority != RequestPriority.VeryHigh) {
                    return;
                }
                pendingRequests.add(request.getRequestId());
                // A positive value forces onRequestFinished after that many ms. For example, 3000
                // drops the id 3 s after the request starts if it is still listed. A later real
                // finish then fails remove and does nothing.
                int recycleTimeout = NetTunnelConfig.getAutoRecycleVeryHighRequestInterval();
                if (recycleTimeout > 0) {
                    recycleExecutor.schedule(new Runnable() {
                        public void run() {
                            onRequestFinished(request);
                        }
                    }, (long) recycleTimeout, TimeUnit.MILLISECONDS);
                }
                // Any scheduled auto-leave is discarded with the old executor. The lock is the
                // same one resetExecutors holds, so the two never swap this field at once.
                synchronized (NewPageStrategy.this) {
                    emptyQueueExecutor.shutdownNow();
                    emptyQueueExecutor = Jarvis.newSingleThreadScheduledExecutor("net-controller-newpage");
                }
            }

            public void onRequestFinished(final NetRequest2 request) {
                // Schedules only when this call removed the id and left the list empty. For
                // example, with ids [a, b], finishing a returns; finishing b schedules; finishing
                // b again fails remove and returns.
                if (!pendingRequests.remove(request.getRequestId()) || !pendingRequests.isEmpty()) {
                    return;
                }
                emptyQueueExecutor.schedule(autoLeaveWhenEmpty, NetTunnelConfig.getPageStrategyLvcDeviceConfig().pageStrategyRequestTimeout, TimeUnit.MILLISECONDS);
            }
        });
    }

    @Override
    public int getFlagMask() {
        return 32;
    }

    @Override
    public void onFlagsChanged(int oldFlags, int newFlags, StrategyRegistry.PageState pageInfo) {
        // Entry requires mask 32 and a PageState. With the business-color-interval switch on, 256
        // or 512 must also be set. Unless the config ignores launch, the first-launch flag 1 must
        // be clear.
        boolean enterFlag = PassportUtils.hasFlag(newFlags, 32)
                && (!NetTunnelConfig.isBusinessColorIntervalEnabled() || PassportUtils.hasFlag(newFlags, 256) || PassportUtils.hasFlag(newFlags, 512))
                && (NetTunnelConfig.isPageStrIgnoreLaunch() || !PassportUtils.hasFlag(newFlags, 1))
                && pageInfo != null;
        if (enterFlag) {
            Uri newUri = pageInfo.uri;
            boolean forceColor = PassportUtils.hasFlag(newFlags, 256);
            // A null URI always passes, since the null check short-circuits before the equals
            // comparison.
            if (newUri == null || !newUri.equals(this.currentUri)) {
                // Cancels the previous page's exits and, unless disabled by config, forgets its
                // pending ids.
                resetExecutors();

                List<String> veryHighUriList = NetTunnelConfig.getOtherPageVeryHighPriorityWhiteListForUri(newUri);
                List<String> highUriList = NetTunnelConfig.getHighPriorityWhiteListForUri(newUri);
                boolean applied = false;
                // A high-priority list alone never applies control; it needs a very-high list or
                // the forced flag 256.
                if ((veryHighUriList != null && !veryHighUriList.isEmpty()) || forceColor) {
                    int weak;
                    int level;
                    // Babel path: the network level 0 selects the good limit, 2 the weak limit,
                    // and any other value the normal limit. That level is passed on in the control
                    // config.
                    if (NetTunnelConfig.isBabelControlEnabled()) {
                        NetTunnelConfig.StrategyLvcDeviceConfig config = NetTunnelConfig.getPageStrategyLvcDeviceConfig();
                        level = NetTunnelConfig.getNetworkQualityLevel(config.goodConnDuration, config.weakConnDuration);
                        NetTunnelConfig.StrategyLvcDeviceConfig configLimit = NetTunnelConfig.getPageStrategyLvcDeviceConfig();
                        if (level == 0) {
                            weak = configLimit.goodLimitCount;
                        } else if (level == 2) {
                            weak = configLimit.weakLimitCount;
                        } else {
                            weak = configLimit.normalLimitCount;
                        }
                    } else {
                        // RTT path, with level reported as 0. For example, with thresholds 100 and
                        // 400: RTT 80 is good, 500 is weak, and 100, 250 or exactly 400 are
                        // normal.
                        double tcpRtt = NetStatusMonitor.getInstance().getTcpRtt();
                        NetTunnelConfig.StrategyLvcDeviceConfig configLvcStrategy = NetTunnelConfig.getPageStrategyLvcDeviceConfig();
                        if (tcpRtt < configLvcStrategy.goodConnDuration) {
                            weak = configLvcStrategy.goodLimitCount;
                            DpMonitorUtil.logController("net_controller:newpageStrategy:tcpRtt:goodLimitCount:" + configLvcStrategy.goodLimitCount + ",tcpRtt:" + tcpRtt);
                        } else if (tcpRtt > configLvcStrategy.weakConnDuration) {
                            weak = configLvcStrategy.weakLimitCount;
                            DpMonitorUtil.logController("net_controller:newpageStrategy:tcpRtt:weakLimitCount:" + configLvcStrategy.weakLimitCount + ",tcpRtt:" + tcpRtt);
                        } else {
                            weak = configLvcStrategy.normalLimitCount;
                            DpMonitorUtil.logController("net_controller:newpageStrategy:tcpRtt:normalLimitCount:" + configLvcStrategy.normalLimitCount + ",tcpRtt:" + tcpRtt);
                        }
                        level = 0;
                    }
                    // A limit of 0 or less applies nothing and falls through to the default-quit
                    // check below.
                    if (weak > 0) {
                        this.currentUri = newUri;
                        this.controlActive.set(true);
                        ControlStateTracker.getInstance(context).incrementRequestCount();
                        ControlStateTracker.getInstance(context).setStartTime(System.currentTimeMillis());
                        ConcurrencyPriorityURLManager.getInstance(context).applyConfig(new ConcurrencyPriorityURLManager.ControlConfig(weak, veryHighUriList, highUriList, level), newUri, true);
                        // Note the units: strategyTimeout is in seconds,
                        // pageStrategyRequestTimeout in milliseconds.
                        timeoutExecutor.schedule(this.autoLeaveWhenTimeout, NetTunnelConfig.getPageStrategyLvcDeviceConfig().strategyTimeout, TimeUnit.SECONDS);
                        if (NetTunnelConfig.isTabRouteEnabled()) {
                            // Armed right away, so a page that never issues a very-high request is
                            // released after the delay; the first such request cancels it through
                            // the listener.
                            emptyQueueExecutor.schedule(this.autoLeaveWhenEmpty, NetTunnelConfig.getPageStrategyLvcDeviceConfig().pageStrategyRequestTimeout, TimeUnit.MILLISECONDS);
                        }
                        applied = true;
                    }
                }
                // Without new control, releases whatever a previous page applied, or on the very
                // first page when common control is enabled.
                if (!applied && (this.currentUri != null || (NetTunnelConfig.isCommonControlEnabled() && this.firstPage))) {
                    DpMonitorUtil.logController("net_controller:newpageStrategy:onEnterPage:defaultQuitControl");
                    quitControl(newUri, false, "quitWhenEnterNonControlPage");
                }
                this.firstPage = false;
            }
        }
        // Business quit is checked separately from entry, even in the same dispatch, and releases
        // only when its URI equals currentUri.
        if (!PassportUtils.hasFlag(newFlags, 128) || pageInfo == null) {
            return;
        }
        Uri quitUri = pageInfo.uri;
        if (quitUri == null || !quitUri.equals(this.currentUri)) {
            return;
        }
        quitControl(quitUri, true, "businessQuit");
    }

    /**
     * With the business-color-interval switch on, release happens once per activation and also
     * re-enables NetRequestController. Without it, every call resets and releases, whether or not
     * control is active.
     */
    public void quitControl(Uri pageUri, boolean bizQuit, String quitReason) {
        if (NetTunnelConfig.isBusinessColorIntervalEnabled()) {
            boolean wasActive = this.controlActive.compareAndSet(true, false);
            if (wasActive) {
                resetExecutors();
                ConcurrencyPriorityURLManager.getInstance(context).quitControl(pageUri, quitReason);
                NetRequestController.getInstance().enable();
            }
        } else {
            resetExecutors();
            ConcurrencyPriorityURLManager.getInstance(context).quitControl(pageUri, quitReason);
        }
    }

    /**
     * If clearing is disabled, ids left from the previous page keep the list non-empty, so the
     * empty-queue exit is not scheduled until they are removed.
     */
    public synchronized void resetExecutors() {
        if (!NetTunnelConfig.isDisableClearRunningListWhenEnterPage()) {
            this.pendingRequests.clear();
        }
        this.emptyQueueExecutor.shutdownNow();
        this.emptyQueueExecutor = Jarvis.newSingleThreadScheduledExecutor("net-controller-newpage");
        this.timeoutExecutor.shutdownNow();
        this.timeoutExecutor = Jarvis.newSingleThreadScheduledExecutor("net-controller-newpage");
    }

    public static void runTimeoutQuit(NewPageStrategy strategy) {
        // Interrupted when resetExecutors shuts the timeout executor down while this task runs;
        // control is then left alone.
        if (Thread.currentThread().isInterrupted()) {
            DpMonitorUtil.logController("net_controlle:newpageStrategyr:run:mAutoLeaveWhenTimeout:shutdown");
        } else {
            DpMonitorUtil.logController("net_controlle:newpageStrategyr:run:mAutoLeaveWhenTimeout:quitControl");
            strategy.quitControl(strategy.currentUri, true, "quitWhenTimeout");
        }
    }
}
