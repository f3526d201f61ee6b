/*
 * Runs a once-per-second memory sampling loop for a single page on its own single-thread scheduled
 * executor. start creates a MemorySampler and records the baseline reading, and that step's
 * callback schedules the first tick. Each tick samples and schedules the next one, so the loop
 * lasts as long as a sampler exists. stop reports the peak and drops the sampler, after which the
 * next pending tick finds null and ends the loop.
 */
package com.meituan.retail.elephant.web.utils.monitor;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class WebViewMonitor {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * One thread runs every tick and every stop submitted by reportAsync in submission order, so
     * these never overlap.
     */
    public ScheduledExecutorService executor;
    public MemorySampler sampler;

    public WebViewMonitor() {
        Object[] args = {"WebViewMonitor"};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 10080751)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 10080751);
        } else {
            this.executor = Jarvis.newSingleThreadScheduledExecutor("WebViewMonitor");
        }
    }

    public final void start(@NonNull String url) {
        Object[] args = {url};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 4258603)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 4258603);
        } else {
            // An existing sampler is reused, so its url stays the one given to the first start
            // after the last stop.
            if (this.sampler == null) {
                this.sampler = new MemorySampler(url);
            }
            // scheduleReport runs only if the baseline reading is not -1; otherwise no tick is
            // scheduled.
            this.sampler.recordPss(this::scheduleReport);
        }
    }

    public void stop() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 12680605)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 12680605);
        } else if (this.sampler != null) {
            this.sampler.reportPeak();
            // Clearing the sampler ends the tick chain and lets the next start begin a new page.
            this.sampler = null;
        }
    }

    public void tick() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 1286227)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 1286227);
        } else if (this.sampler != null) {
            this.sampler.sample();
            // Rescheduling only after a sample keeps one pending tick per chain.
            scheduleReport();
        }
    }

    public final void scheduleReport() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 12206227)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 12206227);
        } else {
            // 每秒采样一次
            this.executor.schedule(this::tick, 1000, TimeUnit.MILLISECONDS);
        }
    }

    public final void reportAsync() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 10085746)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 10085746);
        } else {
            // Running stop on the executor thread keeps it from overlapping a tick that is
            // sampling at the same time.
            this.executor.execute(this::stop);
        }
    }
}
