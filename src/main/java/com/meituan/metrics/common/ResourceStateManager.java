/*
 * Process-wide singleton behind the resource watermark API. It records the latest memory trim
 * level from component callbacks, measures this process's CPU usage through one-shot futures, and
 * keeps a list of load-level listeners. Construction reads the context from AppContextHolder and
 * tries to make sure a per-process .stat file exists under the app files directory, swallowing any
 * failure. The numeric fields hold thresholds, weights and scores for load levels.
 */
package com.meituan.metrics.common;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.meituan.android.common.metricx.helpers.context.AppContextHolder;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.ResourceWatermark;
import com.meituan.metrics.util.DeviceUtil;
import com.sankuai.common.utils.ProcessUtils;

import java.io.File;
import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public final class ResourceStateManager implements ComponentCallbacks2 {
    /**
     * Created eagerly when the class loads, so the constructor's context lookup and file setup run
     * on first use of the class.
     */
    public static final ResourceStateManager INSTANCE = new ResourceStateManager();
    /**
     * Built with the instance, so its measurement window starts when the class loads and ends at
     * its first get.
     */
    public final CpuUsageFuture cpuUsageFuture = new CpuUsageFuture();
    public static int thresholdA = 200;
    public static int thresholdB = 300;
    public static int thresholdC = 400;
    public static int thresholdD = 500;
    public static int thresholdE = 600;
    public static int thresholdF = 1024;
    public static int thresholdG = 1536;
    public static int thresholdH = 2048;
    public long sampleIntervalMs = 3000;
    /**
     * Stays -1 until onTrimMemory is first called; after that it holds only the most recent level
     * the system passed.
     */
    public int trimLevel = -1;
    public int levelCode = 0;
    public int cpuHighThreshold = 50;
    public int memHighThreshold = 80;
    public double cpuWeightHigh = 0.80D;
    public double cpuWeightMid = 0.25D;
    public double memWeight = 0.25D;
    public double ioWeight = 0.25D;
    public double netWeight = 0.25D;
    public int lowLevelScore = 65;
    public int midLevelScore = 75;
    public int highLevelScore = 90;
    public int criticalLevelScore = 75;

    /**
     * Copy-on-write so listeners can be added while another thread iterates the list; each add
     * copies the backing array.
     */
    public final CopyOnWriteArrayList<ResourceWatermark.LoadLevelListener> loadLevelListeners = new CopyOnWriteArrayList<>();

    public double lastCpuUsage = -1.0D;
    public String stateKey = "default";
    public String stateValue = "";
    public String stateFilePath;
    public long lastUpdateTime = 0L;
    public int pid = Process.myPid();

    @Override
    public final void onConfigurationChanged(@NonNull Configuration configuration) {
    }

    @Override
    public final void onLowMemory() {
    }

    @Override
    public final void onTrimMemory(int i) {
        trimLevel = i;
        Logger2.debug("Metrics.BgExp", "onTrimMemory " + i);
    }

    /**
     * Computes CPU usage lazily: start CPU time and uptime are sampled at construction, and the
     * first get samples again, computes and caches the result, so the window ends at that first
     * call. It cannot be cancelled and never blocks; the timed get ignores its arguments.
     */
    public static final class CpuUsageFuture implements Future<Double> {
        public long startCpuTime = 0L;
        public long startUptime = 0L;
        public boolean done = false;
        public double usage = -1.0D;

        public CpuUsageFuture() {
            this.startCpuTime = Process.getElapsedCpuTime();
            this.startUptime = SystemClock.uptimeMillis();
        }

        @Override
        public final boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public final boolean isCancelled() {
            return false;
        }

        @Override
        public final boolean isDone() {
            return this.done;
        }

        @Override
        public final Double get() throws ExecutionException, InterruptedException {
            if (!this.done) {
                long uptime = SystemClock.uptimeMillis();
                long cpuTime = Process.getElapsedCpuTime();

                int coreCount = DeviceUtil.getCpuCoreCount();
                // Falls back to 0 when the window is 1 ms or less, a start sample is not positive,
                // or the core count is not positive, avoiding a zero or meaningless divisor.
                if (this.startUptime > 0L &&
                        uptime - this.startUptime > 1L
                        && this.startCpuTime > 0L
                        && coreCount > 0) {
                    // CPU usage in percent across all cores, rounded to two decimals
                    this.usage = (cpuTime - this.startCpuTime) * 100.0F / ((uptime - this.startUptime) * coreCount);
                    // Example: 1200 ms of CPU over a 3000 ms window on 4 cores gives 1200 * 100 /
                    // (3000 * 4) = 10.0; a raw value of 12.3456 rounds to 12.35.
                    this.usage = (double) Math.round(this.usage * 100.0D) / 100.0D;
                } else {
                    this.usage = 0.0D;
                }
                // Set for the 0 fallback too, so a future whose first get came too early keeps
                // returning 0.
                this.done = true;
            }
            return this.usage;
        }

        @Override
        public final Double get(long timeout, TimeUnit unit) throws ExecutionException, InterruptedException, TimeoutException {
            return get();
        }
    }

    public static ResourceStateManager getInstance() {
        return INSTANCE;
    }

    public ResourceStateManager() {
        new ArrayDeque<>();
        Context context = AppContextHolder.INSTANCE.getContext();
        try {
            // A null context throws before stateFilePath is assigned, leaving it null; the catch
            // lets construction finish in every case.
            String fileDir = context.getFilesDir().getAbsolutePath()
                    + "/" + "tombstone" + "/";
            // Colons in the process name become underscores, so process app:push gets
            // app_push.stat; the tombstone directory is not created here, so if it is absent
            // createNewFile throws and the catch absorbs it.
            String process = ProcessUtils.getCurrentProcessName().replace(':', '_');
            this.stateFilePath = fileDir + process + ".stat";
            File s = new File(stateFilePath);
            if (!s.exists()) {
                s.createNewFile();
            }
            Logger2.debugFormatted("Metrics.BgExp", "StateManager stateKey:%s", stateFilePath);
        } catch (Throwable e) {
        }
    }

    /**
     * Each call starts a new measurement window at the moment of the call.
     */
    public final Future<Double> createCpuUsageFuture() {
        return new CpuUsageFuture();
    }

    public final synchronized void reset() {
    }

    public final synchronized void release() {
    }

    public final void addLoadLevelListener(final ResourceWatermark.LoadLevelListener listener) {
        // Null listeners are ignored; duplicates are kept, so a listener added twice appears
        // twice.
        if (listener != null) {
            loadLevelListeners.add(listener);
        }
    }

    public final synchronized JSONObject createWatermarkJson() {
        return new JSONObject();
    }

    public final void refresh() {
        synchronized (this) {
            synchronized (this) {
            }
        }
    }

    public final JSONObject buildWatermark() {
        return this.createWatermarkJson();
    }

    public final JSONObject buildWatermarkWithCpu(Future<Double> cpuUsageFuture) {
        return this.createWatermarkJson();
    }
}
