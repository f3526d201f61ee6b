package com.meituan.metrics.sampler.cpu;

import android.os.Process;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * App class whose name the shrinker lost: the CpuReader of API 26 and later, where /proc/stat
 * is closed to apps. It reads this process's own ticks from /proc/self/stat and divides them by
 * the wall time that passed, over all cores.
 */
public final class ActionButtonDialog implements CpuReader {
    public static final long CLOCK_TICKS_PER_SECOND = 100L;
    public long prevAppTicks = -1L;
    public long prevUptimeMs;

    @Override
    public final double getCpuUsage() throws Throwable {
        String line;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/stat")), 1000)) {
            line = reader.readLine();
        }
        return parseCpuUsage(line, SystemClock.uptimeMillis(), Runtime.getRuntime().availableProcessors());
    }

    /** The first reading has no baseline and gives 0. */
    public final double parseCpuUsage(String appLine, long uptimeMs, int cores) {
        if (appLine == null) {
            return -1;
        }
        String[] items = appLine.split(" ");
        if (items.length < 17) {
            return -1;
        }
        long appTicks = Long.parseLong(items[13]) + Long.parseLong(items[14])
                + Long.parseLong(items[15]) + Long.parseLong(items[16]);
        double usage = 0;
        if (prevAppTicks >= 0) {
            long wallMs = uptimeMs - prevUptimeMs;
            if (wallMs <= 0 || cores <= 0) {
                usage = -1;
            } else {
                usage = (appTicks - prevAppTicks) * (1000.0 / CLOCK_TICKS_PER_SECOND) * 100.0 / (wallMs * cores);
            }
        }
        prevAppTicks = appTicks;
        prevUptimeMs = uptimeMs;
        return usage;
    }
}
