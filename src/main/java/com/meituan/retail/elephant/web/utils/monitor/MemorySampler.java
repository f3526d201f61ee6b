/*
 * Measures how far a page's PSS, read with Debug.getPss, climbs above the reading taken when the
 * page started, logs each new high and sends the peak as a metric. recordPss stores the starting
 * reading in a MemoryPeak, each later sample call compares a fresh reading with it, and every
 * fifth sample checks whether the peak grew. reportPeak turns the final peak into an
 * MCWebPeakMemory event tagged with the page, app version, city and device. The url given to the
 * constructor is used by both logging and reporting.
 */
package com.meituan.retail.elephant.web.utils.monitor;

import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class MemorySampler {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Counts samples since the last peak check; it is reset to 0 after each fifth sample.
     */
    public int sampleCount;
    /**
     * Holds the highest maxDelta already logged, so the same peak is not logged or handed on
     * twice.
     */
    public long peakMemory;
    public String url;
    public MemoryPeak tracker;

    public MemorySampler(String url) {
        Object[] args = {url};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 15878788)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 15878788);
            return;
        }
        this.sampleCount = 0;
        this.peakMemory = 0;
        this.url = url;
        this.tracker = new MemoryPeak();
    }

    public final void sample() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 11559025)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 11559025);
            return;
        }
        this.sampleCount++;
        long pss = readPss();
        long leakDelta = System.currentTimeMillis();
        long last = this.tracker.lastSample;
        this.tracker.updateMaxDelta(pss);
        // 每 5 次采样检查一次峰值
        if (this.sampleCount % 5 == 0) {
            logMemoryPeek();
            this.sampleCount = 0;
        }
    }

    public final void recordPss(@NonNull Runnable callback) {
        Object[] args = {callback};
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 15465404)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 15465404);
            return;
        }
        long pss = readPss();
        // A reading of -1 leaves the baseline untouched and does not run the callback, so this
        // call schedules nothing.
        if (pss != -1) {
            // The callback runs before the baseline is stored, and both run on the calling thread.
            callback.run();
            this.tracker.setLastSample(pss);
        }
    }

    private void logMemoryPeek() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 2723709)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 2723709);
            return;
        }
        // Only a strictly larger peak passes: with peakMemory at 30000, a maxDelta of 30000 is
        // skipped, while 35000 is logged and stored.
        if (this.peakMemory < this.tracker.maxDelta) {
            this.peakMemory = this.tracker.maxDelta;
            Logger2.logInfo("MemorySample", "记录内存峰值：url: " + WebViewUrlUtils.stripQuery(this.url) + "max memory: " + this.peakMemory);
            // Hands the tracker object itself to BlankScreenMonitor, keyed by the full url
            // including its query.
            BlankScreenMonitor.getInstance().putPage(this.url, this.tracker);
        }
    }

    public final void reportPeak() {
        Object[] args = new Object[0];
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 13912486)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 13912486);
        } else if (this.tracker.maxDelta >= 0) {
            Object[] reportArgs = new Object[0];
            if (PatchProxy.isSupport(reportArgs, this, changeQuickRedirect, 16222805)) {
                PatchProxy.accessDispatch(reportArgs, this, changeQuickRedirect, 16222805);
                return;
            }
            String strippedUrl = WebViewUrlUtils.stripQuery(this.url);
            long maxMemoryDelta = this.tracker.maxDelta;
            StringBuilder urlBuilder = new StringBuilder(strippedUrl);
            if (TextUtils.equals(Uri.parse(this.url).getQueryParameter("page_source"), "push")) {
                urlBuilder.append("?page_source=push");
            }
            MetricSet.MetricSetBuilder memoryMetricBuilder = new MetricSet.MetricSetBuilder();
            memoryMetricBuilder.setName("MCWebPeakMemory");
            MetricSet.MetricSetBuilder valueBuilder = memoryMetricBuilder.addValue(this.tracker.maxDelta);
            MetricSet.MetricSetBuilder tagBuilder = valueBuilder.addTag("url", urlBuilder.toString())
                    .addTag("version", AppInitManager.getInstance().getAppVersionCode() + "")
                    .addTag("platform", "Android");
            EventHub.dispatchEvent(tagBuilder.addTag("city", PoiManager2.getInstance().getCityName())
                    .addTag("deviceType", Build.MODEL).build());
        }
    }

    public final long readPss() {
        Object[] args = new Object[0];
        // Debug.getPss returns the process's proportional set size in kilobytes.
        return PatchProxy.isSupport(args, this, changeQuickRedirect, 8598321) ? (Long) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 8598321) : Debug.getPss();
    }
}
