/*
 * Collects device resource snapshots and CPU usage samples for FFP reports, gated by the watermark
 * flag in RemoteConfig. fillWatermark looks up a ResourceWatermark service once, takes a snapshot
 * and hands it to a callback. addWatermarkDetails later compares the start and end events'
 * snapshots and writes a "water_mark" section into the report. startSampling schedules a task
 * every 500 ms that records the app's CPU share into an insertion-ordered set, capped at 100
 * entries. The task cancels itself after more than 20 samples. getCpuSamples returns the samples
 * that fall between two timestamps.
 */
package com.meituan.android.common.weaver.impl;

import android.os.SystemClock;

import com.alipay.sdk.m.b.b_2;
import com.meituan.metrics.ResourceWatermark;
import com.meituan.metrics.util.DeviceUtil;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;
import com.meituan.android.common.weaver.interfaces.WeaverEvent;
import com.meituan.android.common.weaver.interfaces.ffp.FFPReportCallback;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WatermarkMonitor {

    /**
     * The holder class defers building the singleton until the first getInstance call; JVM class
     * initialisation makes that creation happen once.
     */
    public static final class InstanceHolder {
        public static final WatermarkMonitor instance = new WatermarkMonitor();
    }

    public static WatermarkMonitor getInstance() {
        return WatermarkMonitor.InstanceHolder.instance;
    }

    public static final class CpuSample {
        public long timestamp;
        public double cpuUsage;
    }

    /**
     * Cached after the first successful lookup; only the first service the loader returns is used.
     */
    public ResourceWatermark watermark;

    /**
     * Insertion order is chronological order here, which both getCpuSamples and the cap on 100
     * entries depend on; iteration locks cpuSamples explicitly, as synchronizedSet requires.
     */
    public final Set<CpuSample> cpuSamples = Collections.synchronizedSet(new LinkedHashSet<CpuSample>());
    /**
     * Counts samples since the last startSampling call; the task stops itself once this passes 20.
     */
    public AtomicInteger sampleCount = new AtomicInteger(0);
    public ScheduledFuture<?> sampleFuture = null;
    /**
     * Used to spread CPU time over all cores, so a share of 100 means every core was busy.
     */
    public final int cpuCoreCount = DeviceUtil.getCpuCoreCount();
    public final ScheduledExecutorService samplingExecutor = Jarvis.newScheduledThreadPool("ffp_watermark", 1);

    /**
     * When remote config is disabled the callback is never called. When watermark collection is
     * off it gets null. Otherwise it gets the snapshot, or null if no service exists or the lookup
     * or snapshot threw.
     */
    public final void fillWatermark(final FFPReportCallback fillCallback) {
        if (!RemoteConfig.instance.enable) {
            return;
        }
        if (!RemoteConfig.instance.isWatermark()) {
            fillCallback.onReport(null);
            return;
        }
        JSONObject all = null;
        try {
            if (watermark == null) {
                List<ResourceWatermark> watermarks = ServiceLoaderHelper
                        .createAll(ResourceWatermark.class, "resource_watermark");
                if (watermarks != null && !watermarks.isEmpty()) {
                    watermark = watermarks.get(0);
                }
            }
            if (watermark != null) {
                // APIDuration records how long the snapshot call took and is added only to a
                // non-empty result.
                long beginStamp = FFPUtils.now();
                JSONObject result = watermark.watermark(ResourceWatermark.PerfMode.MID, null);
                long endStamp = FFPUtils.now();
                if (result != null && result.length() > 0) {
                    result.put("APIDuration", (endStamp - beginStamp));
                }
                watermark.getLoadInfo();
                all = result;
            }
        } catch (Throwable e) {
            final String msg = e.getLocalizedMessage();
        }
        fillCallback.onReport(all);
    }


    /**
     * Builds the "water_mark" section of an FFP report from the start and end watermark snapshots.
     */
    public final void addWatermarkDetails(WeaverEvent start, WeaverEvent
            end, JSONObject ffpReport) {
        if (!RemoteConfig.instance.isWatermark()) {
            return;
        }
        if (start == null || end == null) {
            return;
        }
        JSONObject starting = new JSONObject();
        // The snapshots come from the events' buildReport, so an event that is not an
        // FFPReportCallback ends the method without writing anything.
        JSONObject watermark = ((start instanceof FFPReportCallback) ? ((FFPReportCallback) start).buildReport() : null);
        JSONObject endWmk = ((end instanceof FFPReportCallback) ? ((FFPReportCallback) end).buildReport() : null);

        if (watermark == null || endWmk == null || watermark.length() == 0 || endWmk.length() == 0) {
            return;
        }
        try {
            // copyField renames keys and skips any the snapshot lacks, so the section can be
            // missing fields.
            copyField(watermark, starting, "ncpu", "cpu_core_num");
            //总的空闲内存
            copyField(watermark, starting, "phoneFreeMemoryByte", "mem_free_b");
            //总内存
            copyField(watermark, starting, "phoneTotalMemoryByte", "mem_total_phone");
            copyField(watermark, starting, "APIDuration", "api_duration_b");

            JSONObject watermarkInfo = null;
            //开始 切换次数
            long startNonVoluntaryCtxSwitch = 0;

            // Only the first element of the "info" array is read.
            if (watermark.has("info")) {
                JSONArray infoArray = watermark.getJSONArray("info");
                if (infoArray != null && infoArray.length() > 0) {
                    watermarkInfo = infoArray.getJSONObject(0);
                }
            }
            if (watermarkInfo != null) {
                copyField(watermarkInfo, starting, "appUsedJavaMemByte", "mem_java_b");
                copyField(watermarkInfo, starting, "thermal", "thermal_b");
                copyField(watermarkInfo, starting, "batteryLevel", "battery_b");
                if (watermarkInfo.has("nonVoluntaryCtxSwitch")) {
                    startNonVoluntaryCtxSwitch = watermarkInfo.getLong("nonVoluntaryCtxSwitch");
                }
            }
            copyField(endWmk, starting, "phoneFreeMemoryByte", "mem_free_e");
            copyField(endWmk, starting, "APIDuration", "api_duration_e");
            //结束 切换次数
            long endNonVoluntaryCtxSwitch = 0;
            /* 结束时间点需要计算差值 */
            JSONObject endWmkInfo = null;
            if (endWmk.has("info")) {
                JSONArray infoArray = endWmk.getJSONArray("info");
                if (infoArray != null && infoArray.length() > 0) {
                    endWmkInfo = infoArray.getJSONObject(0);
                }
            }
            if (endWmkInfo != null) {
                copyField(endWmkInfo, starting, "appUsedJavaMemByte", "mem_java_e");
                copyField(endWmkInfo, starting, "thermal", "thermal_e");
                copyField(endWmkInfo, starting, "batteryLevel", "battery_e");
                if (endWmkInfo.has("nonVoluntaryCtxSwitch")) {
                    endNonVoluntaryCtxSwitch = endWmkInfo.getLong("nonVoluntaryCtxSwitch");
                }
            }

            // A side that lacks nonVoluntaryCtxSwitch counts as 0 in this difference.
            FFPUtils.putSafely(starting, "nr_involuntary_switches", (endNonVoluntaryCtxSwitch - startNonVoluntaryCtxSwitch));
            if (watermarkInfo != null && endWmkInfo != null) {
                copyFieldDiff(watermarkInfo, endWmkInfo, starting, "blockingGcCount", "block_gc_count");
                copyFieldDiff(watermarkInfo, endWmkInfo, starting, "blockingGcTime", "block_gc_time");
                copyFieldDiff(watermarkInfo, endWmkInfo, starting, "gcCount", "gc_count");
                copyFieldDiff(watermarkInfo, endWmkInfo, starting, "gcTime", "gc_time");
            }

            long start_system = 0;
            long start_app = 0;
            long end_system = 0;
            long end_app = 0;
            if (watermark.has("systemTime")) {
                start_system = watermark.getLong("systemTime");
            }
            if (watermark.has("cpuAppTime")) {
                start_app = watermark.getLong("cpuAppTime");
            }
            if (endWmk.has("systemTime")) {
                end_system = endWmk.getLong("systemTime");
            }
            if (endWmk.has("cpuAppTime")) {
                end_app = endWmk.getLong("cpuAppTime");
            }
            //四舍五入校验
            double cpu_avg = 0;
            // Example: an app CPU delta of 800 over a system delta of 1000 on 4 cores gives
            // 800*100/(1000*4) = 20.0, rounded to two decimals. A system delta of 1 or less keeps
            // cpu_avg at 0.
            if (start_system > 0 && (end_system - start_system) > 1 && start_app > 0 && cpuCoreCount > 0) {
                float cpuShare = (end_app - start_app) * 100f / ((end_system - start_system) * cpuCoreCount);
                cpu_avg = Math.round(cpuShare * 100.0) / 100.0;
            }
            FFPUtils.putSafely(starting, "cpu_avg", cpu_avg);
            // Written even when cpu_avg stayed 0, so time can be 0 or negative if a side lacks
            // systemTime.
            FFPUtils.putSafely(starting, "time", (end_system - start_system));
            /*填充CPU采样数据*/
            FFPUtils.putSafely(starting, "cpu_details", getCpuSamples(start.getTimestamp(), end.getTimestamp()));


            // Keys ending in "+" hold start-snapshot values and keys ending in "-" hold
            // end-snapshot values.
            copyField(watermark, starting, "loadScore", "load_score+");
            copyField(watermark, starting, "loadLevel", "load_level+");
            copyField(watermark, starting, "loadDetails", "load_details+");

            copyField(endWmk, starting, "loadScore", "load_score-");
            copyField(endWmk, starting, "loadLevel", "load_level-");
            copyField(endWmk, starting, "loadDetails", "load_details-");

            FFPUtils.putSafely(ffpReport, "water_mark", starting);
        } catch (JSONException e) {
            String message = e.getLocalizedMessage();
        }
    }

    /**
     * Walks the samples oldest first. It keeps those with start <= timestamp <= end-500 and stops
     * at the first one after end. It removes the rest it visits from the shared set. Example with
     * start=1000 and end=3000: samples at 1000 and 2500 are kept, 800 and 2800 are deleted, and
     * one at 3200 stops the walk.
     */
    public final LinkedList<Double> getCpuSamples(long start, long end) {
        LinkedList<Double> result = new LinkedList<>();
        synchronized (cpuSamples) {
            Iterator<CpuSample> iterator = cpuSamples.iterator();
            while (iterator.hasNext()) {
                CpuSample sample = iterator.next();
                long current = sample.timestamp;
                //边界尽量匹配 从开始时间开始算起(截止时间向前平移500ms)
                if (current >= start && current <= end - 500) {
                    result.add(sample.cpuUsage);
                    continue;
                }
                if (current > end) {
                    break;
                }
                //外面的删掉
                iterator.remove();
            }
        }
        return result;
    }

    /**
     * opt copies the raw value, whatever its type; an exception is only printed, so copying a
     * field is best-effort.
     */
    public final void copyField(JSONObject orignal, JSONObject wmk,
                           String originalName, String newName) {
        try {
            if (orignal.has(originalName)) {
                FFPUtils.putSafely(wmk, newName, orignal.opt(originalName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes end minus start only when b_2.t gives a positive value for both sides; otherwise
     * newName is left out of the report.
     */
    public final void copyFieldDiff(JSONObject original1, JSONObject original2, JSONObject wmk, String originalName,
                               String newName) {
        String value1 = original1.optString(originalName);
        String value2 = original2.optString(originalName);
        long v1 = b_2.t(value1, -1L);
        long v2 = b_2.t(value2, -1L);
        if (v1 > 0 && v2 > 0) {
            FFPUtils.putSafely(wmk, newName, v2 - v1);
        }
    }

    /**
     * Every call resets the count, so a sampler that is already running gets another 20+ samples
     * instead of a second schedule. The method is synchronized, as is the task's count check.
     */
    public final synchronized void startSampling() {
        if (!RemoteConfig.instance.isWatermark()) {
            return;
        }
        sampleCount.set(0);
        if (sampleFuture != null && !sampleFuture.isCancelled()) {
            return;
        }
        Runnable runnable = new Runnable() {
            // The baseline is taken when the task is created, so the first interval is measured
            // from scheduling time.
            private long lastWallTime = SystemClock.uptimeMillis();
            private long lastCpuTime = android.os.Process.getElapsedCpuTime();
            private long lastStamp = FFPUtils.now();

            @Override
            public void run() {

                double rate = 0;
                long current = SystemClock.uptimeMillis();
                long curCpuTime = android.os.Process.getElapsedCpuTime();
                long stamp = FFPUtils.now();
                // Example: 1000 ms of process CPU over 500 ms of uptime on 4 cores gives
                // 1000*100/(500*4) = 50.0. The run right after scheduling records a sample only if
                // more than 1 ms has passed.
                if (lastWallTime > 0 && (current - lastWallTime) > 1 && lastCpuTime > 0 && cpuCoreCount > 0) {
                    float x = (curCpuTime - lastCpuTime) * 100f / ((current - lastWallTime) * cpuCoreCount);
                    rate = Math.round(x * 100.0) / 100.0;
                    CpuSample sample = new CpuSample();
                    // The sample is stamped with the start of its interval, which getCpuSamples
                    // compares against event timestamps.
                    sample.timestamp = lastStamp;
                    sample.cpuUsage = rate;
                    synchronized (cpuSamples) {
                        cpuSamples.add(sample);
                        //删掉最早的一条
                        if (cpuSamples.size() > 100) {
                            Iterator<CpuSample> iterator = cpuSamples.iterator();
                            if (iterator.hasNext()) {
                                iterator.next();
                                iterator.remove();
                            }
                        }
                    }
                    lastWallTime = current;
                    lastCpuTime = curCpuTime;
                    lastStamp = stamp;
                    synchronized (WatermarkMonitor.this) {
                        int sc = sampleCount.incrementAndGet();
                        //10s
                        if (sc > 20) {
                            if (sampleFuture != null) {
                                sampleFuture.cancel(false);
                            }
                            cpuSamples.clear();
                        }
                    }
                }
            }
        };
        // The first run starts immediately, then each run follows 500 ms after the previous one
        // ends; a cancelled future lets a new schedule be made.
        if (sampleFuture == null || sampleFuture.isCancelled()) {
            sampleFuture = samplingExecutor.scheduleWithFixedDelay(runnable, 0, 500, TimeUnit.MILLISECONDS);
        }
    }
}
