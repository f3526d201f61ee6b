/*
 * Gradually releases a page's concurrency control. Each run multiplies the manager's
 * maxConcurrency by autoReleaseConcurrentRatio, pushes the result to the HTTP service and
 * reschedules itself after autoReleaseConcurrentInterval ms on the given scheduler. It stops,
 * shutting the scheduler down, when the page is no longer current or the control generation
 * differs from the one captured at construction. It also stops when the limit exceeds the
 * configured maximum, cancelling control outright, or when the new limit is not positive. It reads
 * and writes the manager's fields directly.
 */
package com.sankuai.meituan.kernel.net.controller.strategy;

import android.net.Uri;

import com.dianping.nvnetwork.fork.RxForkHttpService;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;
import com.sankuai.meituan.kernel.net.utils.DpMonitorUtil;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class QuitControlTask implements Runnable {
    public final Uri pageUri;
    public final ConcurrencyPriorityURLManager urlManager;
    public final NetTunnelConfig.AutoReleaseConfig tunnelConfig;
    public final ScheduledExecutorService scheduler;
    public final int generation;

    public QuitControlTask(ConcurrencyPriorityURLManager urlManager, Uri pageUri, ScheduledExecutorService scheduler, NetTunnelConfig.AutoReleaseConfig tunnelConfig) {
        this.urlManager = urlManager;
        this.pageUri = pageUri;
        this.scheduler = scheduler;
        this.tunnelConfig = tunnelConfig;
        // Captured once; run compares it with the live value to detect a stale release.
        this.generation = urlManager.controlGeneration.get();
    }

    @Override
    public void run() {
        // A null pageUri skips this check. Otherwise, once another page is current, this page's
        // release is dropped and the scheduler stops, as it is once control is entered again.
        if ((this.pageUri != null && !this.pageUri.equals(this.urlManager.currentPageUri)) || generation != urlManager.controlGeneration.get()) {
            DpMonitorUtil.logController("net_controller:control_manager:quitControl_autoRelease:pageId:" + (this.pageUri != null ? this.pageUri.toString() : "def") + " is not current page: " + urlManager.currentPageUri);
            scheduler.shutdown();
            return;
        }
        // Control ends only once the limit exceeds the maximum: with a maximum of 10, a limit of
        // 10 is raised once more first.
        if (urlManager.maxConcurrency > tunnelConfig.maxRequestConcurrentCnt) {
            DpMonitorUtil.logController("net_controller:control_manager:quitControl_autoRelease:pageId:" + (this.pageUri != null ? this.pageUri.toString() : "def") + " cancelRequestControl cause max concurrent" + urlManager.maxConcurrency + "_" + tunnelConfig.maxRequestConcurrentCnt);
            RxForkHttpService.getInstance(this.urlManager.context).cancelConcurrencyControl();
            // Clears the manager's whitelists, active flag and limit so it no longer reports
            // control.
            urlManager.veryHighWhiteList = null;
            urlManager.highWhiteList = null;
            urlManager.controlActive.set(false);
            urlManager.maxConcurrency = 0;
            scheduler.shutdown();
            return;
        }
        // Raise the concurrency limit step by step until it passes the configured maximum
        urlManager.maxConcurrency = (urlManager.maxConcurrency == 1) ? 2 : (int) (urlManager.maxConcurrency * tunnelConfig.autoReleaseConcurrentRatio);
        // A ratio below 1 can reach 0: for example, 3 times 0.3 truncates to 0, and a starting
        // limit of 0 stays 0. Release then stops without cancelling control.
        if (urlManager.maxConcurrency <= 0) {
            DpMonitorUtil.logController("net_controller:control_manager:quitControl_autoRelease:pageId:" + (this.pageUri != null ? this.pageUri.toString() : "def") + " setMaxConcurrentRequests_1.5x: on zero- quit");
            scheduler.shutdown();
            return;
        }
        RxForkHttpService.getInstance(urlManager.context).setMaxConcurrentRequests(urlManager.maxConcurrency);
        // The same instance is rescheduled, so the generation captured at construction holds for
        // the whole release.
        scheduler.schedule(this, tunnelConfig.autoReleaseConcurrentInterval, TimeUnit.MILLISECONDS);
    }
}
