/*
 * Tracks per-page WebView state for blank-screen monitoring as a process-wide singleton. Two maps
 * carry the shared state: pageCache holds a MemoryPeak per url, and blankCounts holds a blank
 * count per url after WebViewUrlUtils.stripQuery. recordBlank raises the count and reports when it
 * reaches 3. clearBlankRecord reports when the count is exactly 2, then parks the entry at -1 so
 * it is never counted again. isBlankDisabled reads the same count, and evictPage and clearAllPages
 * only forward to a WebViewMonitor. Every method first asks PatchProxy whether to hand the call to
 * accessDispatch instead of running its own body.
 */
package com.meituan.retail.elephant.web.utils.monitor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.ConcurrentHashMap;

public final class BlankScreenMonitor {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Read and written by getPage, putPage and removePage; the null checks there cover an instance
     * whose constructor body was skipped by the patch dispatch.
     */
    public ConcurrentHashMap<String, MemoryPeak> pageCache; // 页面缓存
    /**
     * Keyed by stripped url; a missing key means no blank seen yet, a positive value counts
     * blanks, and -1 marks a cleared entry that recordBlank no longer changes.
     */
    public ConcurrentHashMap blankCounts; // 页面白屏次数
    /**
     * Used only by evictPage and clearAllPages.
     */
    public WebViewMonitor storage;

    /**
     * The JVM initialises this holder once, on the first getInstance call, so every caller shares
     * one BlankScreenMonitor.
     */
    public static final class InstanceHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static BlankScreenMonitor INSTANCE = new BlankScreenMonitor();
    }

    public static BlankScreenMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public BlankScreenMonitor() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        // When PatchProxy supports this method id, accessDispatch runs instead and returns early,
        // leaving all three fields null.
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 10351449)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 10351449);
            return;
        }
        this.storage = new WebViewMonitor();
        this.pageCache = new ConcurrentHashMap<>(4);
        this.blankCounts = new ConcurrentHashMap(4);
    }

    /**
     * Calls storage.start with the url and leaves pageCache untouched.
     */
    public final void evictPage(@NonNull String url) {
        Object[] objArr = {url};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6066755)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6066755);
        } else {
            this.storage.start(url);
        }
    }

    /**
     * Calls storage.reportAsync; neither map is emptied here.
     */
    public final void clearAllPages() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3524447)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 3524447);
        } else {
            this.storage.reportAsync();
        }
    }

    public final MemoryPeak getPage(String url) {
        Object[] objArr = {url};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 70159)) {
            return (MemoryPeak) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 70159);
        }
        ConcurrentHashMap<String, MemoryPeak> concurrentHashMap = this.pageCache;
        if (concurrentHashMap == null) {
            return null;
        }
        return concurrentHashMap.get(url);
    }

    public final void putPage(String url, MemoryPeak memoryPeak) {
        Object[] objArr = {url, memoryPeak};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 14024747)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 14024747);
            return;
        }
        // Recreates the map lazily if construction was dispatched away.
        if (this.pageCache == null) {
            this.pageCache = new ConcurrentHashMap<>();
        }
        this.pageCache.put(url, memoryPeak);
    }

    public final void removePage(String url) {
        Object[] objArr = {url};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6629641)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6629641);
            return;
        }
        ConcurrentHashMap<String, MemoryPeak> concurrentHashMap = this.pageCache;
        if (concurrentHashMap == null) {
            return;
        }
        concurrentHashMap.remove(url);
    }

    /**
     * Trace for one stripped url: the first call stores 1, the second stores 2, the third stores 3
     * and reports with fromClear false, and a fourth stores 4 with no report. Empty or null urls
     * are ignored.
     */
    public final void recordBlank(String url) {
        Object[] objArr = {url};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 13084173)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 13084173);
        } else if (!TextUtils.isEmpty(url)) {
            String strippedUrl = WebViewUrlUtils.stripQuery(url);
            Integer blankCount = (Integer) this.blankCounts.get(strippedUrl);
            if (blankCount == null) {
                WebViewUrlUtils.logLoad("record blank times: 1");
                this.blankCounts.put(strippedUrl, 1);
            } else if (blankCount.intValue() != -1) { // -1 marks a page whose blank record was cleared
                int newCount = blankCount.intValue() + 1;
                this.blankCounts.put(strippedUrl, Integer.valueOf(newCount));
                WebViewUrlUtils.logLoad("record blank times:" + newCount);
                // An exact match, so each counting run reports at most once.
                if (newCount == 3) {
                    reportBlank(strippedUrl, false);
                }
            }
        }
    }

    /**
     * With a count of exactly 2, a blank-screen report goes out with fromClear true. Any other
     * count, including null (logged as 0), is only logged. Every non-empty url then ends at -1, so
     * later recordBlank calls leave it there.
     */
    public final void clearBlankRecord(String url) {
        Object[] objArr = {url};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 14113215)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 14113215);
        } else if (!TextUtils.isEmpty(url)) {
            String strippedUrl = WebViewUrlUtils.stripQuery(url);
            Integer blankCount = (Integer) this.blankCounts.get(strippedUrl);
            if (blankCount == null || blankCount.intValue() != 2) {
                WebViewUrlUtils.logLoad(WebViewUrlUtils.stripQuery(url) + " 白屏记录清理, 历史白屏次数:" + (blankCount == null ? 0 : blankCount.intValue()));
            } else {
                reportBlank(strippedUrl, true);
            }
            this.blankCounts.put(strippedUrl, -1);
        }
    }

    /**
     * Returns true only for a stored count of 2 or more. Null, 1 and the cleared -1 give false. A
     * count of exactly 2 is also logged.
     */
    public final boolean isBlankDisabled(String url) {
        Object[] objArr = {url};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 10915117)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 10915117)).booleanValue();
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String strippedUrl = WebViewUrlUtils.stripQuery(url);
        Integer blankCount = (Integer) this.blankCounts.get(strippedUrl);
        if (blankCount != null && blankCount.intValue() == 2) {
            WebViewUrlUtils.logMessage(strippedUrl);
        }
        if (blankCount == null || blankCount.intValue() < 2) {
            return false;
        }
        return true;
    }

    public final void reportBlank(String url, boolean fromClear) {
        // The boolean is boxed as a Byte 1 or 0 for the patch argument array.
        Object[] objArr = {url, new Byte(fromClear ? (byte) 1 : 0)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 4799065)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 4799065);
            return;
        }
        // The metric value is 1.0 for a report from clearBlankRecord and 0.0 for one from
        // recordBlank's third blank.
        float f = fromClear ? 1.0f : 0.0f;
        MetricSet.MetricSetBuilder metricSetBuilder = new MetricSet.MetricSetBuilder();
        metricSetBuilder.setName("MCBlankDisableOfflineTest");
        EventHub.dispatchEvent(metricSetBuilder.addValue(f).addTag("url", WebViewUrlUtils.stripQuery(url)).addTag("version", AppInitManager.getInstance().getAppVersionCode() + "").addTag("platform", "Android").addTag("city", PoiManager2.getInstance().getCityName()).build());
    }
}
