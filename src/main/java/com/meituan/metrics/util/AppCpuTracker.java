/*
 * Measures the current process's CPU use per thread by reading each /proc/<pid>/task/<tid>/stat
 * file. takeSnapshot records three clocks (wall, uptime, process CPU time) and a map of parsed
 * ThreadStat values keyed by thread id. computeReport takes an earlier and a later snapshot,
 * subtracts the per-thread counters and converts clock ticks to milliseconds. It returns a
 * CpuReport whose thread list is sorted by CPU time, largest first. Snapshots must be passed in
 * time order, since an uptime that has not advanced yields an empty report. The page size is
 * queried once and kept in a static field shared by all later reports.
 */
package com.meituan.metrics.util;

import android.os.SystemClock;
import android.system.Os;
import android.system.OsConstants;

import androidx.annotation.NonNull;

import com.meituan.android.common.metricx.utils.Logger2;
import com.sankuai.common.utils.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * App CPU 使用追踪器，对 /proc/pid/task/ 下的各线程进行采样。
 */
public final class AppCpuTracker {

    /**
     * Page size in bytes, used to turn RSS page counts into kilobytes; -1 means it has not been
     * queried yet, and computeReport fills it from sysconf on first use.
     */
    public static long pageSize = -1;

    /**
     * 比较两次快照，生成按 CPU 占用排序的线程报表
     */
    @NonNull
    public static CpuReport computeReport(@NonNull CpuSnapshot before, @NonNull CpuSnapshot after) {

        List<ThreadCpuEntry> threads = new ArrayList<>();

        // Uptime stops while the device is in deep sleep, so this window, which is also the
        // divisor for every thread percentage, covers only time the process could actually run.
        final long deltaProc = after.uptimeMillis - before.uptimeMillis;
        if (deltaProc <= 0) {
            // uptime 没有前进，无意义
            return new CpuReport(
                    before.wallTime, after.wallTime, before.uptimeMillis, after.uptimeMillis,
                    before.cpuTime, after.cpuTime, 0, threads
            );
        }

        // The value is used as clock ticks per second: ticks * 1000 / value gives milliseconds,
        // e.g. 250 ticks at 100 ticks per second gives 2500 ms.
        long clockTickPerMs = DeviceUtil.getClockTicksPerSecond();
        if (pageSize == -1L) {
            pageSize = Os.sysconf(OsConstants._SC_PAGESIZE);
        }
        // Local copy of the cached static value, read once for the loop below.
        long pageSize = AppCpuTracker.pageSize;
        long totalCpuTicks = 0;
        // Only threads present in the later snapshot are visited, so threads that exited between
        // the two snapshots add nothing to the totals.
        for (java.util.Map.Entry<Integer, ThreadStat> entry : after.threadStats.entrySet()) {
            int tid = entry.getKey();
            ThreadStat statAfter = entry.getValue();
            ThreadStat statBefore = before.threadStats.get(tid);

            long deltaUser;
            long deltaSys;
            long deltaMaj;
            long deltaMin;

            // startTime 用于识别线程号被复用的情况：
            // 前一次快照中存在同一线程（startTime 未记录或未变化）时取差值
            if (statBefore != null && (statBefore.startTime == 0 || statBefore.startTime == statAfter.startTime)) {
                // The /proc counters accumulate from thread start, so the difference is the usage
                // inside the sampling window.
                deltaUser = statAfter.userTime - statBefore.userTime;
                deltaSys = statAfter.systemTime - statBefore.systemTime;
                deltaMaj = statAfter.majorFaults - statBefore.majorFaults;
                deltaMin = statAfter.minorFaults - statBefore.minorFaults;
            } else {
                // 线程是新建或者重建的，我们认为从0开始计数
                deltaUser = statAfter.userTime;
                deltaSys = statAfter.systemTime;
                deltaMaj = statAfter.majorFaults;
                deltaMin = statAfter.minorFaults;
            }

            long deltaTotal = deltaUser + deltaSys;
            // Threads with no CPU time and no page faults in the window are left out, so the list
            // may be empty.
            if (deltaTotal > 0 || deltaMaj > 0 || deltaMin > 0) {
                totalCpuTicks += deltaTotal;
                long cpuTimeMs = (deltaTotal * 1000) / clockTickPerMs;
                // RSS comes from the later snapshot only, not as a difference; e.g. 3000 pages
                // with a 4096-byte page give 3000 * 4096 / 1024 = 12000 KB.
                long memSizeInKB = statAfter.rssPages * pageSize / 1024;
                // The percentage is relative to the uptime window, e.g. 2500 ms of CPU over a 5000
                // ms window gives 50.0.
                threads.add(
                        new ThreadCpuEntry(
                                tid, statAfter.name, cpuTimeMs, (cpuTimeMs * 100.0) / deltaProc, statAfter.state, deltaMaj, deltaMin, memSizeInKB
                        )
                );
            }
        }

        // Uses ThreadCpuEntry.compareTo, which orders by cpuTimeMs, largest first.
        Collections.sort(threads);
        long totalAppCpuMs = (totalCpuTicks * 1000 / clockTickPerMs);
        long systemProcTime = (after.cpuTime - before.cpuTime);
        // Process CPU milliseconds from getElapsedCpuTime that the listed threads do not account
        // for, e.g. 3000 ms of process time and 2600 ms of thread time give 400 ms; clamped so a
        // thread sum above the process figure gives 0 instead of a negative value.
        long otherCpuTime = Math.max(0, systemProcTime - totalAppCpuMs);

        return new CpuReport(
                before.wallTime, after.wallTime, before.uptimeMillis, after.uptimeMillis, before.cpuTime, after.cpuTime, otherCpuTime,
                threads
        );
    }

    /**
     * Returns the fields of the first line starting at the state field, so index n holds stat
     * field n + 3; returns null when the file cannot be opened, is empty (readLine yields null and
     * the dereference throws), or any other exception occurs.
     */
    public static String[] readStatFields(String statPath) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(statPath), "UTF-8"));
            String line = reader.readLine();
            // The name sits in parentheses and may itself contain spaces or ')', so the last ')'
            // marks its end; idx + 2 skips the parenthesis and the space after it.
            final int idx = line.lastIndexOf(')');
            if (idx > 0) {
                // skip  pid and name field
                line = line.substring(idx + 2);
            }
            return line.split(" ");
        } catch (Exception e) {
            // ignore exception
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return null;
    }

    /**
     * All three clocks are read before the thread files are scanned, so the snapshot's times mark
     * the start of the scan.
     */
    public static CpuSnapshot takeSnapshot() {
        long wallStart = System.currentTimeMillis();
        long uptimeStart = SystemClock.uptimeMillis();
        long cpuTimeStart = android.os.Process.getElapsedCpuTime();
        Map<Integer, ThreadStat> statMap = new HashMap<>();

        int pid = android.os.Process.myPid();

        File taskDir = new File("/proc/" + pid + "/task");
        File[] tasks = taskDir.listFiles();

        // listFiles returns null when the directory cannot be read; the snapshot then has an empty
        // map, and a later computeReport counts every thread of the other snapshot from zero.
        if (tasks == null) {
            Logger2.errorFormat("AppCpuTracker", "Failed to list threads in /proc/", pid, "/task");
            return new CpuSnapshot(wallStart, uptimeStart, cpuTimeStart, Collections.<Integer, ThreadStat>emptyMap());
        }

        for (File taskFile : tasks) {
            if (!taskFile.isDirectory()) {
                continue;
            }

            try {

                // A non-numeric directory name makes parseInt throw; the outer catch skips that
                // entry, as it does for a thread that disappears while being read.
                int tid = Integer.parseInt(taskFile.getName());
                File statFile = new File(taskFile, "stat");
                String[] stats = readStatFields(statFile.getAbsolutePath());

                // At least 22 fields are needed so that index 21 exists; with pid and name
                // removed, 7 is minflt, 9 majflt, 11 utime, 12 stime, 19 starttime and 21 rss.
                if (stats != null && stats.length >= 22) {
                    char state = stats[0].charAt(0);
                    long minFlt = Long.parseLong(stats[7]);
                    long majFlt = Long.parseLong(stats[9]);
                    long utime = Long.parseLong(stats[11]);
                    long stime = Long.parseLong(stats[12]);
                    long startTime = Long.parseLong(stats[19]);
                    long rssPages = Long.parseLong(stats[21]);

                    // 解析线程名 (来自 /proc/[pid]/task/[tid]/comm)
                    File cmdLineFile = new File(taskFile, "comm");
                    // Kept when comm is missing, empty or unreadable, so a failed name read never
                    // drops the thread.
                    String name = "Unknown";
                    try (BufferedReader reader = new BufferedReader(new FileReader(cmdLineFile))) {
                        String line = reader.readLine();
                        if (line != null) {
                            name = line.trim();
                        }
                    } catch (IOException ignored) {
                    }

                    statMap.put(tid, new ThreadStat(name, state, utime, stime, minFlt, majFlt, rssPages, startTime));
                }
            } catch (Exception ignored) {
            }
        }
        return new CpuSnapshot(wallStart, uptimeStart, cpuTimeStart, statMap);
    }

    /**
     * 一次 CPU 采样快照
     */
    public static final class CpuSnapshot {
        public final long wallTime;      // System.currentTimeMillis
        public final long uptimeMillis;  // SystemClock.uptimeMillis
        public final long cpuTime;       // android.os.Process.getElapsedCpuTime
        /**
         * Keyed by thread id; this is an immutable empty map when the task directory could not be
         * listed.
         */
        public final Map<Integer, ThreadStat> threadStats;

        public CpuSnapshot(long wallTime, long uptimeMillis, long cpuTime, Map<Integer, ThreadStat> stats) {
            this.wallTime = wallTime;
            this.uptimeMillis = uptimeMillis;
            this.cpuTime = cpuTime;
            this.threadStats = stats;
        }
    }

    public static final class ThreadStat {
        public final String name;
        public final char state; // R: 运行, S: 休眠, D: 磁盘 IO 休眠, Z: 僵尸
        public final long userTime;    // 用户态 CPU 时间 (jiffies)
        public final long systemTime;  // 内核态 CPU 时间 (jiffies)
        public final long majorFaults; // 主要缺页数
        public final long minorFaults; // 次要缺页数
        /**
         * Thread start time in clock ticks since boot; computeReport compares it to tell a reused
         * thread id from the same thread.
         */
        public final long startTime;
        public final long rssPages;      // 驻留内存页数

        /**
         * Minor faults come before major faults in the parameter list, the reverse of the field
         * order; takeSnapshot passes them in this order.
         */
        public ThreadStat(String name, char state, long userTime, long systemTime, long minorFaults, long majorFaults, long rssPages, long startTime) {
            this.name = name;
            this.state = state;
            this.userTime = userTime;
            this.systemTime = systemTime;
            this.majorFaults = majorFaults;
            this.minorFaults = minorFaults;
            this.rssPages = rssPages;
            this.startTime = startTime;
        }
    }

    // ==========================================
    // 结果数据结构
    // ==========================================

    public static final class CpuReport {
        /**
         * startTime and endTime are the wall-clock milliseconds of the earlier and later snapshot,
         * and duration is their difference.
         */
        public final long startTime;
        public final long endTime;
        public final long duration;  // 采样时间
        /**
         * Uptime elapsed between the snapshots, the same window used for the per-thread
         * percentages.
         */
        public final long execTime;
        public final long cpuTime;   // 消耗CPU时间
        /**
         * Process CPU milliseconds not attributed to any listed thread; never negative.
         */
        public final long otherCpuTime;
        public final List<ThreadCpuEntry> threads;

        /**
         * procStart and procEnd are uptime values, and startCpuTime and endCpuTime are process CPU
         * times; all three differences are taken here.
         */
        public CpuReport(long startTime, long endTime, long procStart, long procEnd, long startCpuTime, long endCpuTime, long otherCpuTime, List<ThreadCpuEntry> threads) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.duration = endTime - startTime;
            this.execTime = procEnd - procStart;
            this.cpuTime = endCpuTime - startCpuTime;
            this.otherCpuTime = otherCpuTime;
            this.threads = threads;
        }

        @NonNull
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("=========================== Performance Report ===========================\n");
            sb.append(String.format(Locale.US, "Duration: %d ms (from %d to %d)\n", duration, startTime, endTime));
            sb.append(String.format(Locale.US, "Total CPU: %d ms ,Total execute time: %d ms)\n", cpuTime, execTime));
            // The header widths match the row format below so the columns line up; a name longer
            // than 22 characters widens its row.
            sb.append(String.format(Locale.US, "%-6s %-22s %-10s %-8s | %-5s %-8s %-8s %-8s\n", "TID", "Thread Name", "CPU(ms)", "CPU(%)", "State", "MajFlt", "MinFlt", "RSS(KB)"));
            sb.append("--------------------------------------------------------------------------------\n");

            if (threads.isEmpty()) {
                sb.append("No significant CPU activity detected.\n");
            } else {
                for (ThreadCpuEntry thread : threads) {
                    sb.append(
                            String.format(
                                    Locale.US, "%-6d %-22s %-10d %-8.2f | %-5c %-8d %-8d %-8d\n", thread.tid, thread.name, thread.cpuTimeMs, thread.cpuPercent, thread.state, thread.majorFaults, thread.minorFaults, thread.rssKb
                            )
                    );
                }
            }
            sb.append("================================================================================\n");
            return sb.toString();
        }
    }

    public static final class ThreadCpuEntry implements Comparable<ThreadCpuEntry> {
        public final int tid;
        public final String name;
        public final long cpuTimeMs;
        public final double cpuPercent;
        public final char state;
        public final long majorFaults;
        public final long minorFaults;
        public final long rssKb;

        public ThreadCpuEntry(int tid, String name, long cpuTimeMs, double cpuPercent, char state, long majorFaults, long minorFaults, long rssKb) {
            this.tid = tid;
            this.name = name;
            this.cpuTimeMs = cpuTimeMs;
            this.cpuPercent = cpuPercent;
            this.state = state;
            this.majorFaults = majorFaults;
            this.minorFaults = minorFaults;
            this.rssKb = rssKb;
        }

        // 按 CPU 时间降序
        @Override
        public int compareTo(ThreadCpuEntry o) {
            // The arguments are reversed so larger CPU times sort first; equal times compare as 0,
            // and the stable sort then keeps the map's iteration order.
            return Long.compare(o.cpuTimeMs, this.cpuTimeMs);
        }
    }
}
