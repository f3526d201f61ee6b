/*
 * Samples garbage-collection activity every 20 seconds on its own scheduled thread and turns it
 * into metrics. Each pass first reports how much the ART gc counters grew since the previous pass,
 * keeping the last readings in the lastGc* fields. It then dumps the app's logcat, parses each GC
 * line into a GcRecord and reports pauses of at least 1 ms. Pauses of at least 12 ms are also
 * gathered into one log bundle, and the logcat buffer is cleared afterwards so the next pass sees
 * only new lines. Most methods open with a PatchProxy guard: when isSupport accepts,
 * accessDispatch runs instead of the body.
 */
package com.meituan.retail.android.launchtask.homeready.memorymonitor;

import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.android.monitor.EventDispatcher;
import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.LogBundle;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class FullGcMonitor {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Sent as the "arch" tag on every metric this class dispatches: "arm64" when
     * ProcessUtils.is64Bit is true, otherwise "armv7".
     */
    public static final String abi = ProcessUtils.is64Bit() ? "arm64" : "armv7";

    /**
     * Counter readings from the previous pass; -1 means no baseline yet, which makes reportGcDelta
     * send nothing for that counter.
     */
    public long lastGcCount;
    public long lastGcTime;
    public long lastBlockingGcCount;
    public long lastBlockingGcTime;

    public FullGcMonitor() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8763769)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8763769);
            return;
        }
        // Starting at -1 means the first pass only records counter values instead of reporting the
        // raw cumulative counters.
        lastGcCount = -1;
        lastGcTime = -1;
        lastBlockingGcCount = -1;
        lastBlockingGcTime = -1;
        // A single thread means scheduled passes never run concurrently, so one pass at a time
        // reads and writes the lastGc* fields.
        executor = Jarvis.newSingleThreadScheduledExecutor("fgc-monitor");
    }

    @NonNull
    public ScheduledExecutorService executor;

    public void start() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 12876987)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 12876987);
        } else {
            // With a fixed delay, the first pass starts 20 s after start and each later pass
            // starts 20 s after the previous one ends, so a slow logcat read delays the next pass
            // instead of overlapping it.
            executor.scheduleWithFixedDelay(this::readGcLogcat, 20, 20, TimeUnit.SECONDS);
        }
    }

    /**
     * Reads the reader to its end and treats only lines containing "AllocSpace objects" as GC
     * lines. Returns true once any pause of at least 12000 µs has been added to builder, which
     * tells the caller to dispatch the bundle.
     */
    public boolean parseGcLines(BufferedReader reader, LogBundle.LogBundleBuilder builder) throws IOException {
        Object[] objArr = {reader, builder};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 15236901)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 15236901)).booleanValue();
        }
        boolean hasData = false;
        String line;

        while ((line = reader.readLine()) != null) {
            if (line.contains("AllocSpace objects")) {
                // Turns the five fixed words of an ART GC line into ### separators so parseLine
                // can split it by position. For example, "I/tag(123): Background concurrent
                // copying GC freed 10(1KB) AllocSpace objects, 0(0B) LOS objects, 50% free,
                // 2MB/4MB, paused 1.5ms total 20ms" splits into six pieces, with index 0
                // "I/tag(123): Background concurrent copying GC " and index 4 " 1.5ms ".
                String match = line
                        .replace("freed", "###")
                        .replace("AllocSpace objects", "###")
                        .replace("LOS objects", "###")
                        .replace("paused", "###")
                        .replace("total", "###");
                GcRecord datas = parseLine(match);
                // pausedTime is in microseconds, so 1000 is 1 ms. A failed time parse gives -1 and
                // is dropped here, while the example above yields 1500 and passes.
                if (datas.pausedTime >= 1000) {
                    // uploadData still filters by reason, so the example's "Background" pause
                    // sends no metric even though it reaches this point.
                    uploadData(datas);
                    String msg = "read line: " + line + " upload: " + datas.toString();
                    // 12000 µs is 12 ms. Only such pauses go into the bundle; shorter ones that
                    // reach this point, like the 1500 µs example, are only logged locally.
                    if (datas.pausedTime >= 12000) {
                        builder.addLog(msg);
                        hasData = true;
                    } else {
                        LogUtils3.logInfo("FullGCMonitor", msg);
                    }
                }
            }
        }
        return hasData;
    }

    /**
     * Sends MCMemoryGCMonitorError with value 1 and eType "1". readGcLogcat calls it whenever a
     * logcat pass throws, including when a GC line splits into fewer than five pieces.
     */
    public void reportParseError() {
        Object[] objArr = {new Integer(1)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 15392629)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 15392629);
            return;
        }
        MetricSet.MetricSetBuilder builder = MetricSet.newBuilder();
        builder.setName("MCMemoryGCMonitorError");
        EventHub.dispatchEvent(builder
                .addValue(1f)
                .addTag("eType", 1 + "")
                .addTag("arch", abi)
                .addTag("version", AppInitManager.getInstance().getAppVersionCode() + "")
                .build());
    }

    private void uploadData(final GcRecord data) {
        Object[] objArr = {data};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 12430904)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 12430904);
            return;
        }
        // Only a non-empty reason that does not start with "Background" produces an
        // MCMemoryGCMonitor metric carrying the pause in microseconds; every other record is
        // dropped without notice.
        if (!TextUtils.isEmpty(data.reason) && !data.reason.startsWith("Background")) {
            MetricSet.MetricSetBuilder builder = MetricSet.newBuilder();
            builder.setName("MCMemoryGCMonitor");
            EventHub.dispatchEvent(builder
                    .addValue(data.pausedTime)
                    .addTag("reason", data.reason)
                    .addTag("arch", abi)
                    .addTag("version", AppInitManager.getInstance().getAppVersionCode() + "")
                    .build());
        }
    }

    public void reportGcDelta(String infoName, long current, long last) {
        Object[] objArr = {infoName, new Long(current), new Long(last)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 5452468)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 5452468);
            return;
        }
        // No baseline (last < 0) gives a delta of 0. A counter that dropped, or a failed current
        // reading of -1, gives a negative delta. In both cases nothing is sent. Example: last 40
        // and current 43 send the value 3 under infoName.
        long delta = last < 0 ? 0 : current - last;
        if (delta > 0) {
            LogUtils3.logDebug("FullGCMonitor", "commondGcInfo: " + infoName + " lValue " + delta);
            MetricSet.MetricSetBuilder builder = MetricSet.newBuilder();
            builder.setName(infoName);
            EventHub.dispatchEvent(builder
                    .addValue(delta)
                    .addTag("arch", abi)
                    .addTag("version", AppInitManager.getInstance().getAppVersionCode() + "")
                    .build());

        }
    }

    public long parseGcValue(String valueString) {
        Object[] objArr = {valueString};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 851286)) {
            return ((Long) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 851286)).longValue();
        }
        // Text that Long.parseLong rejects, including null from Debug.getRuntimeStat, yields -1,
        // which reportGcDelta and the next pass then treat as "no baseline".
        try {
            return Long.parseLong(valueString);
        } catch (NumberFormatException ignored) {

        }
        return -1;
    }

    // Reason and paused time of one GC log line.
    public static final class GcRecord {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The trimmed text after the last colon of the line's first piece.
         */
        public String reason;

        //in us
        public int pausedTime;

        public GcRecord(String reason, int pauseTime) {
            Object[] objArr = {reason, new Integer(pauseTime)};
            ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 12629252)) {
                PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 12629252);
                return;
            }
            this.reason = reason;
            this.pausedTime = pauseTime;
        }

        @Override
        public String toString() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8421189)) {
                return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8421189);
            }
            return "ResultData{" +
                    "reasonAndName='" + reason + '\'' +
                    ", pausedTime=" + pausedTime +
                    '}';
        }
    }

    /**
     * Piece 0 gives the reason and piece 4 the pause time. Fewer than five pieces throws
     * ArrayIndexOutOfBoundsException, which propagates out of parseGcLines to the catch in
     * readGcLogcat.
     */
    private GcRecord parseLine(String line) {
        Object[] objArr = {line};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 10763148)) {
            return (GcRecord) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 10763148);
        }
        // 0: name and reason; 4: paused time
        final String[] datas = line.split("###");
        String reason = getReason(datas[0]);
        int time = getPauseTime(datas[4]);
        return new GcRecord(reason, time);
    }

    private String getReason(String data) {
        Object[] objArr = {data};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 14252290)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 14252290);
        }
        String ret = data;
        if (!TextUtils.isEmpty(ret)) {
            // Skips the last colon and the one character after it, normally a space. In the
            // example, the last colon follows "(123)", which leaves "Background concurrent copying
            // GC".
            ret = ret.substring(ret.lastIndexOf(":") + 1 + 1).trim();
        }
        return ret;
    }

    private int getPauseTime(String data) {
        Object[] objArr = {data};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8341038)) {
            return ((Integer) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8341038)).intValue();
        }
        data = data.trim();
        // Results are truncated to whole microseconds. Text with neither unit, or an unparsable
        // number, leaves -1.
        int ret = -1;
        try {
            if (data.contains("us")) {
                data = data.replace("us", "");
                ret = (int) Float.valueOf(data).floatValue();
            } else if (data.contains("ms")) {
                data = data.replace("ms", "");
                // Milliseconds are scaled to microseconds: "1.5ms" becomes 1500.
                ret = (int) (Float.valueOf(data).floatValue() * 1000);
            }
        } catch (NumberFormatException ignored) {

        }
        return ret;
    }

    /** The posted form of the periodic read. */
    public static void readGcLogcat(FullGcMonitor monitor) {
        monitor.readGcLogcat();
    }

    // Reports ART GC counters, then scans the app's logcat output for long GC pauses.
    private void readGcLogcat() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 11589001)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 11589001);
            return;
        }
        // The counter phase has its own guard; bypassing it does not skip the logcat phase below.
        Object[] objArr2 = new Object[0];
        ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr2, this, changeQuickRedirect3, 1559490)) {
            PatchProxy.accessDispatch(objArr2, this, changeQuickRedirect3, 1559490);
        } else {
            // Debug.getRuntimeStat is available only from API 23 (M), so on older systems only the
            // logcat scan runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String gcCount = Debug.getRuntimeStat("art.gc.gc-count");
                String gcTime = Debug.getRuntimeStat("art.gc.gc-time");
                String blockGcCount = Debug.getRuntimeStat("art.gc.blocking-gc-count");
                String blockGcTime = Debug.getRuntimeStat("art.gc.blocking-gc-time");

                // Deltas are computed against the previous pass's values before the baselines are
                // overwritten below; doing it in the other order would make every delta zero.
                reportGcDelta("GCINFO_KEY_GC_COUNT", parseGcValue(gcCount), lastGcCount);
                reportGcDelta("GCINFO_KEY_GC_TIME", parseGcValue(gcTime), lastGcTime);
                reportGcDelta("GCINFO_KEY_BLOCKING_GC_COUNT", parseGcValue(blockGcCount), lastBlockingGcCount);
                reportGcDelta("GCINFO_KEY_BLOCKING_GC_TIME", parseGcValue(blockGcTime), lastBlockingGcTime);

                lastGcCount = parseGcValue(gcCount);
                lastGcTime = parseGcValue(gcTime);
                lastBlockingGcCount = parseGcValue(blockGcCount);
                lastBlockingGcTime = parseGcValue(blockGcTime);
            }
        }
        // If this guard accepts, the pass ends after the counter phase and no logcat is read.
        Object[] objArr3 = new Object[0];
        ChangeQuickRedirect changeQuickRedirect4 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr3, this, changeQuickRedirect4, 9853889)) {
            PatchProxy.accessDispatch(objArr3, this, changeQuickRedirect4, 9853889);
            return;
        }
        Process process;
        Object[] objArr4 = new Object[0];
        ChangeQuickRedirect changeQuickRedirect5 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr4, this, changeQuickRedirect5, 3524952)) {
            process = (Process) PatchProxy.accessDispatch(objArr4, this, changeQuickRedirect5, 3524952);
        } else {
            try {
                // Builds a one-shot dump: -d exits after printing the buffer, -v time adds
                // timestamps, and -s silences every tag except the one named here, shown at Info
                // level and above.
                ArrayList<String> cmdList = new ArrayList<>();
                cmdList.add("logcat");
                cmdList.add("-d");
                cmdList.add("-v");
                cmdList.add("time");
                cmdList.add("-s");
                cmdList.add(String.format("%s:%s", "etail.v.androi", "I"));
                process = Runtime.getRuntime().exec(cmdList.toArray(new String[cmdList.size()]));
            } catch (IOException e) {
                // A failure to start logcat is only logged; process stays null, the pass ends, and
                // no error metric is sent.
                LogUtils3.logInfo("FullGCMonitor", "get logcat process error : " + e.getMessage());
                process = null;
            }
        }
        if (process != null) {
            Process exec = null;
            try (InputStreamReader isr = new InputStreamReader(process.getInputStream());
                 BufferedReader bufferedReader = new BufferedReader(isr)) {
                LogBundle.LogBundleBuilder builder = new LogBundle.LogBundleBuilder("mem", "gc");
                final boolean parseSucc = parseGcLines(bufferedReader, builder);
                // The bundle is dispatched only when at least one pause reached 12 ms.
                if (parseSucc) {
                    EventDispatcher.dispatch(builder.build());
                }
                // Clearing the buffer keeps the next dump from reporting the same GC lines again.
                // waitFor lets the clear finish before finally destroys the process.
                exec = Runtime.getRuntime().exec("logcat -c");
                exec.waitFor();
            } catch (Exception e) {
                // An exception raised before the clear leaves the buffer intact, so any GC lines
                // already uploaded in this pass are read and uploaded again on the next pass.
                reportParseError();
                LogUtils3.logInfo("FullGCMonitor", "parse logcat error : " + e.getMessage());
            } finally {
                // exec is null unless the clear command was started.
                process.destroy();
                if (exec != null) {
                    exec.destroy();
                }
            }
        }
    }
}
