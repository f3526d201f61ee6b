/*
 * Estimates this process's CPU usage as a whole-number percentage by reading the first line of
 * /proc/stat and of /proc/self/stat and comparing tick totals with those saved on the previous
 * call. The first call only records a baseline and returns 0; each later call returns the
 * process's share of all ticks since the call before. Either file missing or unparsable throws to
 * the caller.
 */
package com.meituan.metrics.sampler.cpu;

import com.sankuai.common.utils.IoUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public final class CpuUsageReader implements CpuReader {

    /**
     * Tick totals from the previous parse; prevTime 0 means no baseline exists yet.
     */
    public long prevTime = 0L;
    public long prevAppTime = 0L;

    @Override
    public final double getCpuUsage() throws Throwable {
        double appUsage = -1.0D;
        BufferedReader sysStreamReader = null;
        BufferedReader appStreamReader = null;
        try {
            // total
            sysStreamReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String cpuInfoLine;
            if ((cpuInfoLine = sysStreamReader.readLine()) != null) {
                // app
                appStreamReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/stat")), 1000);
                String appLine = appStreamReader.readLine();
                appUsage = parseCpuUsage(cpuInfoLine, appLine);
                return appUsage;
            }
            // An empty /proc/stat yields -1 without opening the process file.
            return appUsage;
        } finally {
            IoUtils.close(sysStreamReader);
            IoUtils.close(appStreamReader);
        }
    }

    public final long parseCpuUsage(String totalInfoLine, String appInfoLine) {
        String[] sysCpuInfoItems = totalInfoLine.split(" ");
        // The aggregate line starts "cpu" plus two spaces, so splitting on single spaces leaves an
        // empty items[1] and the tick counts begin at index 2.
        if (sysCpuInfoItems.length < 9) {
            return -1;
        }
        // Sums user, nice, system, idle, iowait, irq and softirq ticks into the system-wide total.
        long firstTime = Long.parseLong(sysCpuInfoItems[2])
                + Long.parseLong(sysCpuInfoItems[3])
                + Long.parseLong(sysCpuInfoItems[4])
                + Long.parseLong(sysCpuInfoItems[5])
                + Long.parseLong(sysCpuInfoItems[6])
                + Long.parseLong(sysCpuInfoItems[7])
                + Long.parseLong(sysCpuInfoItems[8]);
        String[] appCpuInfoItems = appInfoLine.split(" ");
        if (appCpuInfoItems.length < 17) {
            return -1;
        }
        // Zero-based fields 13 to 16 of /proc/self/stat are utime, stime, cutime and cstime.
        long appTime = Long.parseLong(appCpuInfoItems[13])
                + Long.parseLong(appCpuInfoItems[14])
                + Long.parseLong(appCpuInfoItems[15])
                + Long.parseLong(appCpuInfoItems[16]);
        long appUsage = 0;
        if (prevTime != 0L) {
            long totalTime = firstTime - prevTime;
            if (totalTime > 0) {
                // Integer math truncates: 30 process ticks out of 200 total gives 30 * 100 / 200 =
                // 15.
                appUsage = (appTime - prevAppTime) * 100L / totalTime;
            } else {
                // A total that did not advance gives -1 instead of dividing by zero.
                appUsage = -1;
            }
        }
        // The baseline moves forward even when -1 is returned, so the next call measures from
        // here.
        prevTime = firstTime;
        prevAppTime = appTime;
        return appUsage;
    }
}
